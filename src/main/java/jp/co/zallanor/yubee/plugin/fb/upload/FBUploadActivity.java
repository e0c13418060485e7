/*
 * Facebook upload screen built on UploadActivity. It checks login, loads the user's albums into
 * the album spinner, creates new albums with a privacy JSON string, and hands the chosen photos to
 * FBUploadService through a Bundle. Network calls run on new threads and report back by posting
 * messages (MSG_USER_ACCOUNT, MSG_ALBUM_LIST, MSG_NEW_ALBUM_FINISH/FAIL) to mHandler. The handlers
 * here read the payload from mMessage.obj. loadController must run before any other method, since
 * all of them go through mFBController. mAlbumList and mSpinnerAlbum are kept in step, so a
 * spinner position is used directly as an index into mAlbumList.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.lib.util.GestureAntiDoubleClickEvent;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

import java.util.ArrayList;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.management.upload.UploadActivity;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.user.FBAccountSettingActivity;

public class FBUploadActivity extends UploadActivity {
	// facebook account
	private FBAccount mUserAccount = null;
	// facebook controller
	private FBController mFBController = null;
	// photos to upload and the target album
	public ArrayList<FBPhotoInfo> mUploadPhotoList = new FBPhotoList();
	/**
	 * Target album for uploads. It is set from spinner selection and reset to index 0 after an
	 * album is created; checkAlbumForUpload refuses to upload while it is null.
	 */
	public FBAlbumInfo mUploadAlbum = null;
	private FBInterface mFBInterface;
	/**
	 * Album list taken from the last MSG_ALBUM_LIST payload; new albums are inserted at its front.
	 */
	private FBAlbumList mAlbumList;
	/**
	 * Identifies the return from FBAccountSettingActivity in onActivityResult.
	 */
	public static final int REQUEST_CODE_FACEBOOK_ACC_SETTING = 100;	
	FBAlbumPrivacySettingDlg mPrivacySettingDlg;
	/**
	 * Gallery upload list; getPhotoArrayListGallery appends to it and uploadFromGallery empties it
	 * after starting the service.
	 */
	private ArrayList<FBPhotoInfo> mPhotoArrayListGallery = new ArrayList<FBPhotoInfo>();
	
	/**
	 * timeout Handler for post comment task
	 */
	private TimeOutHandler mTimeOutPostCommentTask = new TimeOutHandler() {
		@Override
		protected void onTimeOutEventCome() {
			stopTimeOutCounter();
			showProgressDlg(false);
			showToastConnectError();
		}

		private void showToastConnectError() {
			showToastCreateAlbumInfo(getString(R.string.status_network_error));
		}
	};
	/**
	 * timeout Handler for get album list
	 */
	private TimeOutHandler mTimeOutGetAlbumList = new TimeOutHandler() {

		@Override
		protected void onTimeOutEventCome() {
			Log.i("UploadActivity", "mTimeOutGetAlbumList: onTimeOutEventCome");

		}
	};

	@Override
	protected void setupView() {
		super.setupView();
		mAvatarMode
				.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.fb_icon_upload));
		mUploadTitle.setVisibility(View.GONE);
		mUploadEditTitle.setVisibility(View.GONE);
	}

	@Override
	protected boolean checkLoginState() {
		// Side effect: caches the account in mUserAccount. If the controller throws, the result is
		// false and mUserAccount keeps its previous value.
		try{
			mUserAccount = mFBController.getUserAccount();
			if (mUserAccount != null) {
				Log.d("UploadActivity", "===>checkLoginState-->return TRUE ");
				Log.d("UploadActivity", "===>checkLoginState--> "
						+ mUserAccount.getDisplayName() + " "
						+ mUserAccount.getThumbnail());
				return true;
			} 
		}catch(Exception e){
			
		}
		Log.d("UploadActivity", "===>checkLoginState-->return FALSE ");
		return false;
	}

	@Override
	protected void loadController() {
		mFBController = new FBController(this);
	}

	@Override
	protected void postNewAlbum() {
		Log.d("FBUploadActivity", "--->START ----postNewAlbum");
		// The privacy string reads radio and dialog state, so it is built on the calling thread
		// before the worker starts.
		final String privacy = getAlbumSettingData();
		
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				FBAlbumInfo albumInfo = new FBAlbumInfo();
				final String albumName = mEdAlbumName.getText().toString();
				albumInfo.setAlbumName(albumName);
				final String summary = mEdDescription.getText().toString();
				albumInfo.setDescription(summary);
				try {
					isLoadFinish = true; 
					// albumInfo is replaced with an empty object; the name and description reach
					// the server only as createAlbum arguments.
					albumInfo = new FBAlbumInfo();
					String newAlbumID = mFBController.createAlbum(mUserAccount.getUserID(),
							mUserAccount.getAuth(), albumName, summary,
							privacy, mTimeOutPostCommentTask);
					Log.d("UploadActivity", "===>postNewAlbum " + newAlbumID);
					// A null id sends MSG_NEW_ALBUM_FAIL with the album name as obj. A non-null id
					// fetches the full album and sends MSG_NEW_ALBUM_FINISH with an FBAlbumInfo.
					if (newAlbumID != null) {
						albumInfo = mFBController.getAlbumInfo(mUserAccount
								.getAuth(), newAlbumID);
						Message msg = mHandler
								.obtainMessage(MSG_NEW_ALBUM_FINISH);
						msg.obj = albumInfo;
						mHandler.sendMessage(msg);
					} else {						
						Message msg = mHandler
								.obtainMessage(MSG_NEW_ALBUM_FAIL);
						msg.obj = albumName;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					isLoadFinish = true; 
					e.printStackTrace();					
					Message msg = mHandler
							.obtainMessage(MSG_NEW_ALBUM_FAIL);
					msg.obj = albumName;
					mHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	@Override
	protected void redirectLogin() {
		Log.d("FBUploadActivity", "--->START ----redirectLogin");		
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FBAccountSettingActivity.class);		
		intent.setAction("action.key.request.login");
		// The result comes back to onActivityResult under REQUEST_CODE_FACEBOOK_ACC_SETTING.
		startActivityForResult(intent, REQUEST_CODE_FACEBOOK_ACC_SETTING);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("UploadActivity", "onActivity Result with result code = " + resultCode
				+ " requestcode = " + requestCode);
		// A cancelled account screen closes this activity. Any other result re-reads the account;
		// only when it is non-null are the avatar and album list reloaded.
		if (resultCode == RESULT_CANCELED) {
			if (requestCode == REQUEST_CODE_FACEBOOK_ACC_SETTING) {
				finish();
			} 
		} else {						
			if (requestCode == REQUEST_CODE_FACEBOOK_ACC_SETTING) {
				try{
					mUserAccount = mFBController.getUserAccount();
				}catch(Exception e){
					
				}
				if (mUserAccount == null) {
					Log.e("UploadActivity", "==>user account is null. cancel upload");
				} else {
					requestUserAccount();
					requestAlbumList();
				}
			} 
		}
	}

	@Override
	protected void requestUserAccount() {
		// Refreshes mUserAccount through checkLoginState, then loads a 60x60 avatar, falling back
		// to ic_avatar when it is null or throws. MSG_USER_ACCOUNT is sent only when an account
		// exists.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					checkLoginState();
					if (mUserAccount != null) {
						Log.d("UploadActivity", "===>requestUserAccount-->mUserAccount is NOT NULL ");
						Drawable avatar = null;
						try{
							Log.d("UploadActivity", "get avatart");
							avatar = mFBController.getAvatar(
									mUserAccount.getUserID(), 60, 60);
						}catch(Exception e){
							Log.e("UploadActivity", "Error while getting avatar of account");
							e.printStackTrace();
							setAvatarThumbnail(getResources().getDrawable(
									R.drawable.ic_avatar));
						}
						if (avatar != null) {
							Log.d("UploadActivity", "avatar  !null");
							setAvatarThumbnail(avatar);
						} else {							
							setAvatarThumbnail(getResources().getDrawable(
									R.drawable.ic_avatar));
						}

						mHandler.sendEmptyMessage(MSG_USER_ACCOUNT);
					} else {
						Log.d("UploadActivity", "===>requestUserAccount-->mUserAccount is NULL ");

						setAvatarThumbnail(getResources().getDrawable(
								R.drawable.ic_avatar));
					}
				} catch (Exception e) {
					e.printStackTrace();
					setAvatarThumbnail(getResources().getDrawable(
							R.drawable.ic_avatar));
				}
			}
		});
		t.start();
	}

	@Override
	protected void setUserAccountDisplayView() {		
		// Dereferences mUserAccount, so it must be non-null when this runs.
		mUploadAccountName.setText(mUserAccount.getDisplayName());
	}

	@Override
	protected void requestAlbumList() {
		super.requestAlbumList();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// With no account, no message is sent. On an exception, an empty FBAlbumList
					// is sent, which setAlbumDisplayView treats as "cannot load albums".
					if (mUserAccount != null) {						
						FBAlbumList albumList = mFBController.getAlbumList(
								mUserAccount.getUserID(), mUserAccount
										.getAuth(), mTimeOutGetAlbumList, 0, 0);
						Message msg = mHandler.obtainMessage(MSG_ALBUM_LIST);
						msg.obj = albumList;						
						mHandler.sendMessage(msg);				
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(MSG_ALBUM_LIST);
					msg.obj = new FBAlbumList();					
					mHandler.sendMessage(msg);
				} 				
			}
		});
		t.start();
	}

	@Override
	protected void setAlbumDisplayView() {
		// The payload must be an FBAlbumList. For null or empty, the progress dialog is hidden and
		// a toast is shown instead of building the spinner.
		mAlbumList = (FBAlbumList) mMessage.obj;		
		if (mAlbumList != null && mAlbumList.size() > 0) {			
			int size = mAlbumList.size();
			String[] albumNameList = new String[size];
			for (int i = 0; i < size; i++) {
				FBAlbumInfo albumInfo = mAlbumList.get(i);
				// Null entries get no spinner item.
				if (albumInfo != null) {
					albumNameList[i] = albumInfo.getAlbumName();
					mSpinnerAlbum.add(albumInfo.getAlbumName());
				}
			}
			createAlbumListSpinner();
			showProgressDlg(false);
		} else {
			showProgressDlg(false);
			showToastNotifyCannotLoadAlbums();
		}
	}	

	@Override
	protected void processHandler_MSG_Finish_New_Album() {
		Log.d("FBUploadActivity", "--->START ----processHandler_MSG_Finish_New_Album");		
	}

	@Override
	protected void processHandler_MSG_New_Album_Finish() {
		Log.d("FBUploadActivity", "--->START ----processHandler_MSG_New_Album_Finish");
		showProgressDlg(false);
		// The name for the toast is re-read from the edit field, not taken from the message.
		String albumName = mEdAlbumName.getText().toString();
		FBAlbumInfo newAlbum = (FBAlbumInfo) mMessage.obj;
		showNewAlbumView(newAlbum, albumName);		
	}
	private void showNewAlbumView(FBAlbumInfo newAlbum, String albumName){
		Log.d("UploadActivity", "===>showNewAlbumView "); 
		String msg = "";
		// A null album shows the failure text formatted with the typed name, and the lists are
		// left unchanged.
		if (newAlbum == null) { 
			Log.d("UploadActivity", "===>showNewAlbumView with newAlbum=null");			
			msg = getString(R.string.upload_create_new_album_fail);
			msg = String.format(msg, albumName);
			showToastCreateAlbumInfo(msg);
		} else { 
			msg = getString(R.string.upload_create_new_album_sucess);
			msg = String.format(msg, albumName);			
			// Inserting at index 0 in both lists keeps positions aligned. For example, albums
			// [A,B] become [N,A,B], and spinner position 0 maps to N.
			mAlbumList.add(0, newAlbum);			
			mSpinnerAlbum.add(0,newAlbum.getAlbumName());
			showToastCreateAlbumInfo(msg);
		}
		// Rebuilds the adapter from mSpinnerAlbum, reusing the existing spinner or looking it up
		// by id if none is held yet.
		if(mSpinnerAlbum.size() > 0){  
			GestureAntiDoubleClickEvent listener = new GestureAntiDoubleClickEvent();
			mGestureDetector = new GestureDetector(this, listener);
			spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSpinnerAlbum);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(mSpinner != null) {					
				mSpinner.setAdapter(spinnerArrayAdapter);			
			} else {			
				mSpinner = (Spinner) findViewById(R.id.upload_spinner); 
				mSpinner.setPrompt(getString(R.string.upload_album_selection));
				mSpinner.setAdapter(spinnerArrayAdapter);
			}
			//set default value for selected album is the first value
			mUploadAlbum = mAlbumList.get(0);
			
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {              
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					mUploadAlbum = mAlbumList.get(pos);
				}			 
				public void onNothingSelected(AdapterView<?> adapter) {}
			});
			
			mSpinner.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {					
					// Touches go through the gesture detector first. Returning true consumes the
					// event, so the spinner itself does not receive it.
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}

		// Dismisses the new-album dialog whether creation succeeded or failed.
		if (newAlbumDlg != null) {
			newAlbumDlg.dismiss();
			newAlbumDlg.cancel();
		}
	}
	
	@Override
	protected void processHandler_MSG_Upload_Finish() {}

	@Override
	protected boolean checkAlbumForUpload() {
		Log.d("FBUploadActivity", "->START ---- checkAlbumForUpload");
		if (mUploadAlbum != null) {
			Log.d("FBUploadActivity", "->START ---- checkAlbumForUpload-->mUploadAlbum !=null");
			return true;
		} else {
			Log.d("FBUploadActivity", "->START ---- checkAlbumForUpload-->mUploadAlbum =NULL");
			return false;
		}
	}

	@Override
	protected boolean checkUserAccountForUpload() {
		return mUserAccount != null;
	}

	//filter upload action code for checking service
	@Override
	protected void confirmIntentActiontoCheck() {
		IntentActionFromOtherApps = "jp.co.zallanor.yubee.photoframe.action.query_yubee_upload_service";
	}
	
	@Override
	public Bundle saveToBundleCamera(Bundle savedState) {
		Log.d("FBUploadActivity", "--->START ----saveToBundleCamera");		
		// Camera uploads use KEY1–KEY4 and gallery uploads KEY5–KEY8.
		savedState.putParcelable("KEY1", mUserAccount);
		savedState.putParcelable("KEY2", mUploadAlbum);
		// Appends to mUploadPhotoList, so the list must be empty beforehand; uploadFromCamera
		// clears it before and after.
		getPhotoArrayListCamera();
		savedState.putParcelableArrayList("KEY3", mUploadPhotoList);
		savedState.putStringArrayList("KEY4", mCameraPhotoPathList);
		return savedState;
	}	
	@Override
	public Bundle saveToBundleGallery(Bundle savedState) {
		Log.d("FBUploadActivity", "--->START ----saveToBundleGallery");
		savedState.putParcelable("KEY5", mUserAccount);
		savedState.putParcelable("KEY6", mUploadAlbum);
		// Appends to mPhotoArrayListGallery, which uploadFromGallery clears once the service is
		// started.
		getPhotoArrayListGallery();  
		savedState.putParcelableArrayList("KEY7",mPhotoArrayListGallery);
		  
		Log.d("FB upload activity", "Clear mPhotoArrayListGallery");
		savedState.putStringArrayList("KEY8", photoPathSelectedGallery); 
		return savedState;
	}
	
	@Override
	protected void uploadFromCamera() {
		// Order matters: build the path list, empty the photo list, fill the bundle, start the
		// service, run the base step, then empty the list again.
		mUploadPhotoPathList = getPhotoPathList(mPhotoCameraList);
		mUploadPhotoList.clear();
		Bundle bundle = new Bundle();			 
		bundle = saveToBundleCamera(bundle);
		Intent intent = new Intent(this, FBUploadService.class);
		intent.putExtras(bundle);
		// CHECK_STATUS carries the camera radio button state to the service.
		if (mCameraRadio.isChecked()) {
			intent.putExtra("CHECK_STATUS", true);
		} else {
			intent.putExtra("CHECK_STATUS", false);
		}
		startService(intent);
		super.uploadFromCamera();  
		mUploadPhotoList.clear();
	}
	
	private void checkAlbumAvailableFirst(){}
	
	@Override
	protected void uploadFromGallery() {
		Bundle bundle = new Bundle();
		bundle = saveToBundleGallery(bundle);
		Intent intent = new Intent(this, FBUploadService.class);
		intent.putExtras(bundle);
		startService(intent);
		super.uploadFromGallery();
		mPhotoArrayListGallery.clear();
	}

	@Override
	protected void getAlbumSpinnerPos(int pos) {
		// The position indexes mAlbumList directly, relying on the two lists staying aligned.
		mUploadAlbum = mAlbumList.get(pos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	}
	

	@Override
	protected void getPhotoArrayListGallery() {
		// Runs only when photoPathSelectedGallery is non-null. Each PhotoInfo becomes an
		// FBPhotoInfo carrying just its description.
		if(photoPathSelectedGallery != null){
			for( int i=0 ; i< mPhotoGalleryList.size(); i++){ 
				PhotoInfo photoInfo = mPhotoGalleryList.get(i);  
				FBPhotoInfo fbPhotoInfo = new FBPhotoInfo();
				fbPhotoInfo.setDescripton(photoInfo.getDescription());			
				mPhotoArrayListGallery.add(fbPhotoInfo);
				Log.d("FBUploadActivity", "--->mPhotoGalleryList"+mPhotoGalleryList.get(i).getDescription());
			}
		}		
	}
	@Override
	protected void getPhotoArrayListCamera() {
		// Same conversion for camera photos, with the same non-null check on
		// photoPathSelectedGallery.
		if(photoPathSelectedGallery != null){
			for( int i=0 ; i< mPhotoCameraList.size(); i++){ 
				PhotoInfo photoInfo = mPhotoCameraList.get(i);  
				FBPhotoInfo fbPhotoInfo = new FBPhotoInfo();
				fbPhotoInfo.setDescripton(photoInfo.getDescription());			
				mUploadPhotoList.add(fbPhotoInfo);
				// get(i) returns the entry just added only if mUploadPhotoList started empty.
				Log.d("FBUploadActivity", "--->getPhotoArrayListCamera-->mUploadPhotoList"+mUploadPhotoList.get(i).getDescripton());
			}
		}		
	}
	
	/**
	 * Runs on the worker thread from onAlbumPrivacySetting. On success it sends the friend list as
	 * MSG_FRIEND_LIST to TimeOutForLoadCustomDlg; on any exception it fires that handler's timeout
	 * at once.
	 */
	private void getfbUserList() {
		FBUserList fbUserList = new FBUserList();
		try {
			mFBInterface = new FBController(this);
			fbUserList = mFBInterface.getFriendList(mUserAccount.getUserID(),
					mUserAccount.getAuth(), 0, 0);
			Log.d("UploadActivity", "finisth Login ==> get friends list");
			Message msg = new Message();
			msg.what = MSG_FRIEND_LIST;
			msg.obj = fbUserList;
			TimeOutForLoadCustomDlg.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			TimeOutForLoadCustomDlg.notifyTimeOutNow();
		}
	}
	@Override
	protected void onStartCustomDialogPrivacySetting(Message mes) { 
		// A null message opens the privacy dialog with a null friend list.
		FBUserList list = null;
		if (mes != null) {
			list = (FBUserList) mes.obj;
		}
		mPrivacySettingDlg = new FBAlbumPrivacySettingDlg(this, list);
		mPrivacySettingDlg.show();
	}
	
	@Override
	protected void onAlbumPrivacySetting(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				getfbUserList();
			}
		});
		t.start();
	}
	
	/**
	 * Builds the album privacy JSON. The custom radio is used only once the privacy dialog exists;
	 * otherwise mRadioValue gives, for example, {"value":"SELF"}. A null mRadioValue gives "".
	 */
	private String getAlbumSettingData(){
		String result = "";
		if (mPrivacySettingDlg != null) {
			if (mRadioCustom.isChecked()) {
				result = getSettingDataFromCustomDialog();
			} else {				
				if(mRadioValue != null){
					result = "{\"value\":\"" + mRadioValue + "\"}";
				}
			}
		} else {
			if(mRadioValue != null){
				result = "{\"value\":\"" + mRadioValue + "\"}";
			}
		}
		return result;
	}
	
	private String getSettingDataFromCustomDialog(){
		String privacy = "";
		String valueMode = "";
		String friendMode = "";
		String allowIDs = "";
		String denyIDs = "";
		// A cancelled custom dialog falls back to {"value":"SELF"}.
		if (mPrivacySettingDlg.RESULT.isCancel()) {
			privacy = "{\"value\":\"SELF\"}";
		} else {
			// Friend mode upper-cases value and friends and sends no ID lists. The list branch
			// sends both as returned.
			if (mPrivacySettingDlg.RESULT.isFriendMode()) {
				valueMode = mPrivacySettingDlg.RESULT.getValue();
				valueMode = valueMode.toUpperCase();
				friendMode = mPrivacySettingDlg.RESULT.getFriend();
				friendMode = friendMode.toUpperCase();
				Log.d("", "-->getSettingDataFromCustomDialog : " + valueMode);
				privacy = "{\"value\":\"" + valueMode + "\",\"friends\":\""
						+ friendMode + "\"}";
			} else {
				valueMode = mPrivacySettingDlg.RESULT.getValue();
				friendMode = mPrivacySettingDlg.RESULT.getFriend();				
				if (mPrivacySettingDlg.RESULT.getListAllow() != null
						&& !mPrivacySettingDlg.RESULT.getListAllow()
								.isEmpty()) {
					ArrayList<String> array = mPrivacySettingDlg.RESULT.getListAllow();					
					// Joins the IDs with commas and drops the trailing one: ["11","22"] gives
					// "11,22," and then "11,22".
					for (int i = 0; i < array.size(); i++) {
						allowIDs = allowIDs + array.get(i) + ",";
					}
					allowIDs = allowIDs.substring(0, allowIDs.length() - 1);
					Log.d("", "-->allowIDs : " + allowIDs);
					
				}
				if (mPrivacySettingDlg.RESULT.getListDeny() != null
						&& !mPrivacySettingDlg.RESULT.getListDeny()
								.isEmpty()) {
					ArrayList<String> array = mPrivacySettingDlg.RESULT.getListDeny();					
					for (int i = 0; i < array.size(); i++) {												
						denyIDs = denyIDs + array.get(i) + ",";
					}
					denyIDs = denyIDs.substring(0, denyIDs.length() - 1);
					Log.d("", "-->denyIDs : " + denyIDs);
				}
				// A non-empty deny list wins and the allow list is omitted. With no deny IDs,
				// "allow" is always written, even as an empty string:
				// {"value":"V","friends":"F","allow":""}.
				if (denyIDs == null || denyIDs.equals("")) {
					privacy = "{\"value\":\"" + valueMode
							+ "\",\"friends\":\"" + friendMode
							+ "\",\"allow\":\"" + allowIDs + "\"}";
					Log.d("", "-->privacy : " + privacy);
				} else {
					privacy = "{\"value\":\"" + valueMode
							+ "\",\"friends\":\"" + friendMode
							+ "\",\"deny\":\"" + denyIDs + "\"}";
					Log.d("", "-->privacy : " + privacy);
				}
			}
		}
		return privacy;
	}
	
}
