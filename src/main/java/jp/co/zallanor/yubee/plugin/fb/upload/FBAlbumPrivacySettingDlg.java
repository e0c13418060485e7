package jp.co.zallanor.yubee.plugin.fb.upload;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.lib.util.GestureAntiDoubleClickEvent;
import com.soldarix.lib.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.zallanor.yubee.data.photo.SlideShowAlbumInfo;
import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * @brief class FBAlbumPrivacySettingDlg
 */
public class FBAlbumPrivacySettingDlg extends Dialog implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "FBAlbumPrivacySettingDlg";

	/////////////////////////////////////////////////////////////////////////////////////
	//    handler message value
	////////////////////////////////////////////////////////////////////////////////////
	protected static final int MSG_FINISH_LOAD_FRIEND_LIST = 11;
	/**
	 * Passed to SelectFriendSettingrDlg together with mHandler; the handler below acts only on
	 * this what value.
	 */
	protected static final int MSG_RESULT_SELECT_USER = 10;

	protected ProgressDialog mProgressDialog = null;

	protected SlideShowAlbumInfo mSlideShowAlbumInfo = null;

	protected Context mContext;

	/** mFriendLayout */
	private LinearLayout mFriendLayout = null;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	////////////////////////////////////////////////////////////////////////////////
	//  Friend spinner variable
	////////////////////////////////////////////////////////////////////////////////
	protected List<String> mSpinnerFriendList = new ArrayList<String>();

	protected List<String> mSpinnerFriendListValue = new ArrayList<String>();

	protected ArrayAdapter<String> spinnerArrayAdapter = null;

	protected GestureDetector mGestureDetector;

	/**
	 * Handler that receives the friends chosen in the select dialog
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The selection is stored for whichever of allow or deny is checked when the message
			// arrives. listNametoDisplay is shared by both modes, so a message without obj
			// rebuilds the text from the names last received.
			switch (msg.what) {

			case MSG_RESULT_SELECT_USER: {
				//if checked allow
				if (mRadioAllow.isChecked()) {
					Log.d("", "-->MSG_RESULT_SELECT_USER --> Allow");
					//get result from SelectUserDlg
					if (msg.obj != null) {
						Log.d("",
								"-->MSG_RESULT_SELECT_USER --> Allow --> not null");
						// msg.obj must be an ArrayList<String>; any other type throws
						// ClassCastException here.
						listAllow = (ArrayList<String>) msg.obj;
						/** listName show the display name of friend */

						//set data to Bundle object to get value 
						if (msg.getData() != null) {
							// Display names arrive in the message Bundle under
							// KEY_LIST_NAME_SELECT_FRIEND, separate from the list carried in obj.
							Bundle data = msg.getData();

							//get display name value
							listNametoDisplay = data
									.getStringArrayList("KEY_LIST_NAME_SELECT_FRIEND");
						}
						Log.d("", "-->MSG_RESULT_SELECT_USER --> Allow LIST size :"
								+ listAllow.size());
					}
					/** check mRadio and data to show correct string for mResultTextView */
					mAllowListNameText = displayResultOnDlg(listNametoDisplay,
							true);

				}
				//if checked deny
				if (mRadioDeny.isChecked()) {
					Log.d("", "-->MSG_RESULT_SELECT_USER --> deny");
					//get result from SelectUserDlg
					if (msg.obj != null) {
						Log.d("",
								"-->MSG_RESULT_SELECT_USER --> Deny --> not null");
						// Same contract as the allow branch: obj must be an ArrayList<String>.
						listDeny = (ArrayList<String>) msg.obj;
						/** listName show the display name of friend */
						//set data to Bundle object to get value 
						if (msg.getData() != null) {
							Bundle data = msg.getData();
							//get display name value
							listNametoDisplay = data
									.getStringArrayList("KEY_LIST_NAME_SELECT_FRIEND");
						}
						Log
								.d(
										"",
										"-->MSG_RESULT_SELECT_USER --> listDeny LIST size :"
												+ listDeny.size());

					}
					/** check mRadio and data to show correct string for
					 * mResultTextView */
					mDenyListNameText = displayResultOnDlg(listNametoDisplay,
							false);
				}
			}
				break;
			default: {
				break;
			}
			}

		}

	};

	/**
	 * @param context
	 * @param friendList
	 */
	public FBAlbumPrivacySettingDlg(Context context, FBUserList friendList) {
		super(context);
		mContext = context;
		// The field initializer declared further down runs before this body, so this assignment
		// replaces its empty default list.
		mFriendList = friendList;
		// requestWindowFeature must come before setContentView or Android throws, and the icon
		// resource can only be set after the feature is requested, hence this order.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.fb_privacy_album_setting_dialog);
		setTitle(R.string.privacy_setting_title);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_menu_generic);
		// setup UI
		setupView();

	}

	/**variable friendList*/
	private FBUserList mFriendList = new FBUserList();

	/**
	 * display result on mResultTextView
	 * @param listNametoDisplay
	 * @param isAllow
	 * @return
	 */
	private String displayResultOnDlg(
			ArrayList<String> listNametoDisplay, boolean isAllow) {
		//variable text hold string to display
		String text = "";

		//if list is not empty
		if (!listNametoDisplay.isEmpty()) {

			if (isAllow) {
				text = mContext.getResources().getString(
						R.string.allow_view_album) + " ";
			} else {
				text = mContext.getResources().getString(
						R.string.deny_view_album) + " ";
			}
			// The prefix and a space come first, then the names joined by ';' with no trailing
			// separator. For example, allow with [Ann, Bo] gives "<allow text> Ann;Bo".
			for (int count = 0; count < listNametoDisplay.size(); count++) {

				text = text + listNametoDisplay.get(count).toString();

				//add ";" after the name
				if (count != listNametoDisplay.size() - 1) {
					text = text + ";";
				}
			}
			mResultTextView.setText(text);

		} //if list is empty
		else {
			mResultTextView.setText("");
		}
		Log.d(text,
				"-->displayResultOnDlg-->mResultTextView "
						+ mResultTextView.getText());
		// Returns what the view now shows, so the caller caches exactly the displayed text; an
		// empty list yields "".
		return mResultTextView.getText().toString();
	}

	/**
	 * create friend group spinner
	 */
	protected void createFriendGroupSpinner() {

		// Spinner touches are passed through this detector by the touch listener set below.
		GestureAntiDoubleClickEvent doubleClick = new GestureAntiDoubleClickEvent();
		mGestureDetector = new GestureDetector(getContext(), doubleClick);

		// This is null if the layout lacks this id; the fallback below then looks up
		// upload_spinner.
		mSpinnerFriendGroup = (Spinner) findViewById(R.id.select_friend_group_spinner);

		// create friend list data
		createFriendGroupData();

		//ALL_FRIENDS / FRIENDS_OF_FRIENDS
		if (mSpinnerFriendList.size() > 0) {
			//create spinner adapter
			spinnerArrayAdapter = new ArrayAdapter<String>(
					getContext(),
					android.R.layout.simple_spinner_item,
					mSpinnerFriendList);
			// set spinnerArrayAdapter to drop down view 
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// set spinnerArrayAdapter to view
			if (mSpinnerFriendGroup != null) {
				mSpinnerFriendGroup.setAdapter(spinnerArrayAdapter);
			}
			else 
			{
				mSpinnerFriendGroup = (Spinner)findViewById(R.id.upload_spinner);
				mSpinnerFriendGroup.setAdapter(spinnerArrayAdapter);
			}
			
			//set listening for spinner
			mSpinnerFriendGroup
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						//on item selected
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							// Turns the selected label into the value kept in mFriendMode. Until a
							// selection is reported, mFriendMode stays null and setResult skips
							// friend mode.
							setFriendModeFromSpinnerPos(pos);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			//set listening for spinner
			mSpinnerFriendGroup.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the touch so the spinner does not react to it; false
					// lets the spinner handle it as usual.
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}

	}

	/**variable value friend mode get from spinner frien list*/
	private String mFriendMode;

	/**
	 * this function get the value (frien mode) of spinner friend list
	 * @param position from spinner friend list
	 */
	private void setFriendModeFromSpinnerPos(int position) {

		//get item key string at position
		String keyFriendMode = mSpinnerFriendList.get(position);

		//use hashmap to get the value of this Key from hashmap 
		mFriendMode = mFriendListValueHashMap.get(keyFriendMode);
	}

	/** hashmap for string variable*/
	private HashMap<String, String> mFriendListValueHashMap = new HashMap<String, String>();

	/**
	 * this function create the friend mode value, this value use for facebook
	 * API
	 */
	private void createFriendListValueForFriendMode() {
		//get string value from resource file
		mFriendListValueHashMap.put(getContext().getString(R.string.all_friend),
				"ALL_FRIENDS");
		// Keys are the localized labels that the spinner also shows, so lookups rely on both
		// coming from the same string resources. If the two labels were equal, this put would
		// overwrite the first entry.
		mFriendListValueHashMap
				.put(getContext().getString(R.string.friend_of_friend),
						"FRIENDS_OF_FRIENDS");

	}

	/**
	 * create data for friend group spinner
	 */
	private void createFriendGroupData() {
		//create string select friend mode value
		createFriendListValueForFriendMode();
		//get string value from resource file
		mSpinnerFriendList.add(getContext().getString(R.string.all_friend));
		// The order here sets the spinner positions: 0 is all friends, 1 is friends of friends.
		mSpinnerFriendList
				.add(getContext().getString(R.string.friend_of_friend));

	}

	/** mSpinnerFriendGroup variable spinner*/
	private Spinner mSpinnerFriendGroup;

	/**variable mResultTextView*/
	private TextView mResultTextView;

	/**selectUserDlg variable*/
	private SelectFriendSettingrDlg selectUserDlg;

	/**variable mRadioFriend use to select ALL FRIENDS MODE*/
	protected RadioButton mRadioFriend;

	/**variable mRadioCustom use to select one own friend*/
	protected RadioButton mRadioCustom;

	/**variable mRadioDeny use to set deny mode for one or more friend*/
	protected RadioButton mRadioDeny;

	/**variable mRadioAllow use set allow mode for one friend*/
	protected RadioButton mRadioAllow;
	
	/**variabel RESULT to get data from function*/
	ResultPrivacySettingObject RESULT = new ResultPrivacySettingObject();

	/**
	 * setup UI
	 */
	protected void setupView() {
		mResultTextView = (TextView) findViewById(R.id.result_select_friend_textview);

		mFriendLayout = (LinearLayout) findViewById(R.id.friend_privacy_setting_main_layout);

		mOKButton = (Button) findViewById(R.id.ok_fb_privacy_setting_dlg);
		mOKButton.setOnClickListener(this);

		mCancelButton = (Button) findViewById(R.id.cancel_fb_privacy_setting_dlg);
		mCancelButton.setOnClickListener(this);

		mRadiogroup = (RadioGroup) findViewById(R.id.rd_custom_group);

		mRadioDeny = (RadioButton) findViewById(R.id.rd_custom_deny_label);

		mRadioAllow = (RadioButton) findViewById(R.id.rd_custom_allow_label);

		mRadioFriend = (RadioButton) findViewById(R.id.rd_friend_label);
		// Friend mode is the default, so allow and deny stay disabled until custom is chosen.
		mRadioFriend.setChecked(true);
		//set enable deny and allow
		mRadioDeny.setEnabled(false);
		mRadioAllow.setEnabled(false);

		mRadioCustom = (RadioButton) findViewById(R.id.rd_custom_label);
		mRadioCustom.setChecked(false);
		////////////////////////////////////////////////////////////////////////////////////
		//    Radio listener
		///////////////////////////////////////////////////////////////////////////////////
		mRadioAllow.setOnTouchListener(radioTouchListener);
		mRadioDeny.setOnTouchListener(radioTouchListener);

		mRadioFriend.setOnTouchListener(radioTouchListener);
		mRadioCustom.setOnTouchListener(radioTouchListener);

		////////////////////////////////////////////////////////////////////////////////////
		//    spinner listener
		///////////////////////////////////////////////////////////////////////////////////
		//create friend group spinner
		createFriendGroupSpinner();
		/** create the dialog to select friends */
		loadFriendList();
	

	}
	
	
	/**
	 * create the dialog to select friends from the Facebook friend list
	 */
	private void loadFriendList() {

		////////////////////////////////////////////////////////////////////////
		// creating dialog to select user
		//////////////////////////////////////////////////////////////////////////
		selectUserDlg = new SelectFriendSettingrDlg(mContext, mFriendList,
				MSG_RESULT_SELECT_USER, mHandler);

	}

	/** listAllow variable*/
	private ArrayList<String> listAllow = new ArrayList<String>();

	/** listDeny variable*/
	private ArrayList<String> listDeny = new ArrayList<String>();
	/** listName used for display*/
	private ArrayList<String> listNametoDisplay = new ArrayList<String>();

	/**mAllowListNameText variable */
	private String mAllowListNameText = "";
	
/**mDenyListNameText variable  */
	private String mDenyListNameText = "";

	/**
	 * listening for radio button
	 */
	private View.OnTouchListener radioTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Acts on press, before the radio button changes its own checked state.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				//if click deny radio
				if (v.getId() == R.id.rd_custom_deny_label) {
					// Shows the saved deny text at once, then opens the selection dialog preloaded
					// with listDeny. The choice comes back through mHandler as
					// MSG_RESULT_SELECT_USER.
					Log.d("", "--> click deny radio");
					Log.d("", "--> show with : list Check :" + listDeny.size()
							+ "- list remove:" + listAllow.size());
					Log.d("", "--> click deny radio");
					//display result to mResultTextView
					mResultTextView.setText(mDenyListNameText);
					// show dialog
					selectUserDlg.show(listDeny, null);

					//if click allow radio
				} else if (v.getId() == R.id.rd_custom_allow_label) {
					Log.d("", "--> click allow radio");
					Log.d("", "--> show with : list Check :" + listAllow.size()
							+ "- list remove:" + listDeny.size());
					//display result to mResultTextView
					mResultTextView.setText(mAllowListNameText);
					// Same as deny: the dialog starts from the saved allow list, and its result
					// returns through mHandler.
					selectUserDlg.show(listAllow, null);
					//if click friend radio mode
				} else if (v.getId() == R.id.rd_friend_label) {
					Log.d("", "--> click friend radio");

					//set data is friend mode
					RESULT.setFriendMode(true);
					//set layout for friend mode
					setFriendLayout();
					
				//if click custom mode
				} else if (v.getId() == R.id.rd_custom_label) {
					Log.d("", "--> click custom radio");
					//set data is not friend mode
					RESULT.setFriendMode(false);
					//set layout for custom mode
					setCustomLayout();
				}

			}
			// Not consuming the event lets the radio button still process the touch and toggle as
			// usual.
			return false;

		}

	};

	/**
	 * create custom layout
	 */
	private void setCustomLayout() {

		
		//log whether mRadioFriend exists
		if (mRadioFriend != null) {
			Log.d("FBAlbumPrivacySettingDlg", "--> mRadioFriend not null");
		} else {
			Log.d("FBAlbumPrivacySettingDlg", "--> mRadioFriend null");
		}
		// Friend and custom are kept mutually exclusive by hand here; setFriendLayout does the
		// reverse.
		mRadioCustom.setChecked(true);

		// Only a switch away from friend mode changes the controls; tapping custom again leaves
		// them as they are.
		if (mRadioFriend.isChecked()) {
			mRadioFriend.setChecked(false);
			//set enable value
			mSpinnerFriendGroup.setEnabled(false);
			//set enable value
			mRadioDeny.setEnabled(true);
			//set enable value
			mRadioAllow.setEnabled(true);
		}

	}

	/**
	 * create friend mode layout
	 */
	private void setFriendLayout() {
		//log whether mRadioCustom exists
		if (mRadioCustom != null) {
			Log.d("FBAlbumPrivacySettingDlg", "--> mRadioCustom not null");
		} else {
			Log.d("FBAlbumPrivacySettingDlg", "--> mRadioCustom null");
		}

		// Runs only when leaving custom mode. Allow and deny keep their checked state but become
		// disabled.
		if (mRadioCustom.isChecked()) {
			mRadioCustom.setChecked(false);
			//set enable value
			mRadioDeny.setEnabled(false);
			//set enable value
			mRadioAllow.setEnabled(false);

			mRadioFriend.setChecked(true);
			//set enable value
			mSpinnerFriendGroup.setEnabled(true);

		}
	}

	/** mRadiogroup variable */
	private RadioGroup mRadiogroup;

	/** mOKButton variable */
	private Button mOKButton;

	/** mCancelButton variable */
	private Button mCancelButton;

	@Override
	public void onClick(View v) {
		//if click ok button
		if (v.getId() == R.id.ok_fb_privacy_setting_dlg) {
			// setResult dismisses the dialog itself.
			setResult();

			//if click cancel button
		} else if (v.getId() == R.id.cancel_fb_privacy_setting_dlg) {
			//get data from cancel event
			RESULT.setCancel(true);
			// Cancel only sets the cancel flag and leaves the other RESULT fields as they were.
			dismiss();
		}
	}

	/**
	 * this function set result of setting function
	 */
	private void setResult() {
		//mRadioFriend mean friend mode selected
		if (mRadioFriend.isChecked() && mFriendMode != null) {
			//set custom mode for friend mode
			RESULT.setValue("CUSTOM");
			//set select mode for friend mode
			RESULT.setFriend(mFriendMode);
			
			Log.d("FBAlbumPrivacySettingDlg", "-->RESULT.setValue(mFriendMode)="
					+ mFriendMode);
		}
		//mRadioCustom mean custom mode selected 
		if (mRadioCustom.isChecked()) {
			Log.d("FBAlbumPrivacySettingDlg",
					"--> click ok--> mRadioCustom is checked");
			//set custom mode for custom mode
			RESULT.setValue("CUSTOM");
			//set select mode for custom mode
			RESULT.setFriend("SOME_FRIENDS");
			//send data to main
			setDataFromSelectDlg();

		}
		// Dismisses on every OK path. If friend mode is checked but no spinner value was reported,
		// RESULT's value and friend fields are left unchanged.
		dismiss();
	}


	/**
	 * set data from listener and send it to main
	 */
	private void setDataFromSelectDlg() {
		// Hands over only the list of the checked radio; with neither allow nor deny checked, no
		// list is set on RESULT.
		Log.d("", "--->setDataFromSelectDlg--=>list Allow: " + listAllow.size());
		Log.d("", "--->setDataFromSelectDlg--=>listDeny: " + listDeny.size());
		//chekck if this is allow mode
		if (mRadioAllow.isChecked()) {
			Log.d("", "--->setDataFromSelectDlg--=>send Allow");
			RESULT.setListAllow(listAllow);
		}
		
		//check if this is deny mode
		if (mRadioDeny.isChecked()) {
			Log.d("", "--->setDataFromSelectDlg--=>send Deny ");
			RESULT.setListDeny(listDeny);
		}

	}

}
