package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarix.dpf.fb.data.FBUserInfo;

import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * This class use for design layout
 */
public class FBFriendSettingListViewItem extends LinearLayout 
implements CompoundButton.OnCheckedChangeListener
{
	
	/** TAG */
	private static final String TAG = "FBAccountListViewItem";

	/** mFriendThmubnail variable for image	 */
	private ImageView mFriendThmubnail = null;

	/** mFriendNameTextView variable for friend name */
	private TextView mFriendNameTextView = null;

	
	/**mFriendCheckBox variable hold information checkbox*/
	public CheckBox mFriendCheckBox = null;

	/**mFBUserInfo variable hold information UserInfo*/
	private FBUserInfo mFBUserInfo = null;

	/**itemlayout variable hold object */
	public RelativeLayout itemlayout = null;

	/**
	 * initialize value
	 * @param context context object
	 */
	public FBFriendSettingListViewItem(Context context) 
	{
		super(context);
		setupView(context);

	}

	/**
	 * 
	 * @param context context object
	 */
	private void setupView(Context context)
	{
		/** save layout to local variable */
		LayoutInflater inflater = LayoutInflater.from(context);

		// inflater with passing xml resource and layout
		inflater.inflate(R.layout.fb_friend_upload_item, this, true);

		// initialize resource to use
		mFriendThmubnail = (ImageView) findViewById
		(R.id.upload_friend_thmubnail_image);

		mFriendNameTextView = (TextView) findViewById
		(R.id.upload_text_view_friend_name);

		mFriendCheckBox = (CheckBox) findViewById(R.id.upload_check_box_friend);

		// add events of resource if necessary
		mFriendCheckBox.setOnCheckedChangeListener(this);
		itemlayout = (RelativeLayout)findViewById(R.id.fb_friend_item_layout);
	}

	
	/**
	 * this function set item enable value 
	 * @param tag enable value
	 */
	public void setEnableItem(boolean tag)
	{
		// Disables both the row and the checkbox, so the box cannot be toggled either.
		itemlayout.setEnabled(tag);
		mFriendCheckBox.setEnabled(tag);
	
	}

	/**
     * Save user information and show it
	 * @param fbUserInfo UserInfo information list
	 */
	public void setFBAccountInfo(FBUserInfo fbUserInfo) 
	{
		// save information value to local variable
		mFBUserInfo = fbUserInfo;
		if (mFBUserInfo != null) {

			setAvatar(mFBUserInfo.getAvatarDrawable());
			setDisplayName(mFBUserInfo.getDisplayName());
			// mFBUserInfo is assigned before setCheck on purpose. setChecked can fire
			// onCheckedChanged, which writes back to mFBUserInfo, so a recycled row updates its
			// new user rather than the previous one.
			setCheck(mFBUserInfo.isCheck());
			setEnableItem(mFBUserInfo.isEnable());
		}
	}

	/**
	 * set checkbox default value
	 * @param tag default check value
	 */
	public void setCheck(boolean tag) 
	{
		mFriendCheckBox.setChecked(tag);
	}

	/**
	 * check the item is click or not 
	 * @return boolean value 
	 */
	public boolean isCheck() 
	{
		return (mFriendCheckBox.isChecked());
	}

	/**
	 * set text name
	 * @param name the value is set
	 */
	public void setDisplayName(String name) 
	{

		// A missing name is shown as an empty label.
		if(name == null) {
			name = "";
		}
		mFriendNameTextView.setText(name);
	}

	/**
	 * @param drawable
	 */
	public void setAvatar(Drawable drawable) {
		// Users without an avatar get the ic_avatar image.
		if(drawable == null) {
			// get default view to display
			drawable = getResources().getDrawable(R.drawable.ic_avatar);
		}
		/** set image to display*/
		mFriendThmubnail.setImageDrawable(drawable);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//    Event of UI
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Keeps the user's check state in step with the box so it survives row recycling;
		// setFBAccountInfo must have bound a user first.
		mFBUserInfo.setCheck(isChecked);
	}
}
