package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.ImageOperation;
import com.soldarix.lib.util.ImageResolution;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.SDCardUtil;
import com.soldarix.lib.util.TimeOutHandler;
import com.soldarix.lib.util.WifiUtil;
import com.soldarix.lib.views.ToastMini;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.common.ESlideshowMode;
import jp.co.zallanor.yubee.data.common.EYubeeMode;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.filebrowser.SDCardFileManager;
import jp.co.zallanor.yubee.management.PhotoDetailActivity;
import jp.co.zallanor.yubee.management.PhotoListOnServer;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.plugin.fb.slideshow.FBSlideshowActivity;
import jp.co.zallanor.yubee.slideshow.SlideshowActivity;
import jp.co.zallanor.yubee.utils.BitlyAndroidApi;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.MenuDef;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

public class FBPhotoListActivity extends PhotoListOnServer {
	private static final String TAG = "FBPhotoListActivity";

	/**
	 * Must differ from 101, the SD card directory request, since onActivityResult branches on
	 * these codes.
	 */
	public static final int VIEW_DETAIL_PHOTO_REQUEST_CODE = 150;
	public static final int SHARE_TWITTER_REQUEST_CODE = 151;

	private SlideshowFBDBUtil mSlideshowFBUtil;

	//user id that login Facebook account
	private String mUserID = null;

	/**
	 * Read from the "fb.friend.id" extra and passed on to the slideshow, comment and detail
	 * screens.
	 */
	private String mFriendID = null;

	//access token that login Facebook account
	private String mAccessToken = null;

	//album id which is to get photos
	private String mAlbumID = null;

	//album name which is to get photos
	private String mAlbumName = null;

	private PhotoFBInfo mPhotoFBInfo = null;

	//list of photo on server
	private FBPhotoList mFBPhotoList = null;

	//facebook controller
	private FBInterface mFbController = null;

	//facebook account
	private FBAccount mFbAccount = null;

	//progress dialog
	private ProgressDialog mProcessingMessage = null;
	private ToastMini toastMini = null;

	//time out when getting photo's list
	private TimeOutHandler mTimeOutGetPhotoList = new TimeOutHandler() {
		protected void onTimeOutEventCome() {
			Log.i(TAG, "mTimeOutGetPhotoList: onTimeOutEventCome");
			// Message 3 is the same one sent when Wi-Fi is off and on a general load error, so the
			// handler treats all three alike.
			handler.sendEmptyMessage(3);
		}
	};

	/**
	 * Position of the last long-clicked photo, used as the start index for the detail view from
	 * the menu.
	 */
	private int mIndex = 0;

	/**
	 * Link of the last long-clicked photo, used as the source when saving to the SD card.
	 */
	String savedPath = null;

	private FBAccount mAccount = null;

	//==============================================================================================
	//===MethodName: getAccountInfo
	//===Description: get infomation: access token | user id
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	private void getAccountInfo() {
		Log.i(TAG, "getAccountInfo");

		// With no account, user ID and token stay null and loadPhotoList skips loading.
		mAccount = mFbController.getUserAccount();
		if (mAccount != null) {
			mUserID = mAccount.getUserID();
			mAccessToken = mAccount.getAuth();
		}

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				mFriendID = bundle.getString("fb.friend.id");
				mAlbumID = bundle.getString("fb.album.id");

				Log.d(TAG, "mUserID:" + mUserID);
				Log.d(TAG, "mFriendID:" + mFriendID);
				Log.d(TAG, "mAlbumID:" + mAlbumID);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		// Requested before super.onCreate, because Android rejects window features requested after
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mAlbumName = bundle.getString("fb.album.name");

			//set title of activity
			setTitle(getString(R.string.title_facebook) + " (" + mAlbumName
					+ ")");
		}
		toastMini = new ToastMini(this);
	}

	//==============================================================================================
	//===MethodName: setupView
	//===Description: set content view for Activity
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	protected void setupView() {
		super.setupView();
		Log.i(TAG, "setupView");

		// getAccountInfo, loadPhotoList and syncDB use these objects, so they have to exist before
		// any of those runs.
		mFbController = new FBController(this);
		mSlideshowFBUtil = new SlideshowFBDBUtil(getContext());
		
		//set visible for progress bar on tittle of Activity
		setProgressBarVisibility(true);
	}

	//==============================================================================================
	//===MethodName: loadPhotoList
	//===Description: load list photo from server
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	protected void loadPhotoList() {
		Log.i(TAG, "onLoadAlbumList");

		//if Wi-Fi is not enable
		if (!WifiUtil.checkWifi(this)) {
			// Without Wi-Fi no thread is started and only message 3 is sent.
			handler.sendEmptyMessage(3);
		} else {
			// Called before reading the account, so the base setup runs even when loading is then
			// skipped.
			super.loadPhotoList();
			//get account info: access token and user id
			getAccountInfo();

			//if access token or user is null, return
			if ((mUserID == null && mFriendID == null) || mAccessToken == null) {
				Log
						.e(TAG,
								"account info is null. cancel loading album list");
			} else {
				//new thread to get list photo from server
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							if (mFriendID == null) {
								//get list of photo from server by access token
								//and album id
								mFBPhotoList = mFbController.getPhotoList(
										mAccessToken, mAlbumID, 0, 0,
										mTimeOutGetPhotoList);
							} else {
								//get list of photo from server by access token
								//and album id
								mFBPhotoList = mFbController.getPhotoList(
										mAccessToken, mAlbumID, 0, 0,
										mTimeOutGetPhotoList);
							}
							// A null list and an empty list both report message 1.
							if (mFBPhotoList == null) {
								Log
										.e(TAG,
												"FB albumList is null after parsing. return");
								handler.sendEmptyMessage(1);
							} else {
								if (mFBPhotoList.size() != 0) {
									//get id photo in DB to check show select or not 
									ArrayList<String> photoIDList = new ArrayList<String>();
		                            // IDs stored for the slideshow decide which photos show as
		                            // selected.
		                            photoIDList = mSlideshowFBUtil.getPhotoIDs();
									//add photos to list photo
									Log.d(TAG, "mFBPhotoList.size():" + mFBPhotoList.size());
									// Each photo gets this screen's album ID and name, which
									// onViewDetail later reads back to pass to the detail screen.
									for (FBPhotoInfo photoItem: mFBPhotoList){
										//set album id and name for photo
										FBAlbumInfo album = new FBAlbumInfo();
										album.setAlbumName(mAlbumName);
										album.setAlbumID(mAlbumID);
										photoItem.setAlbumInfo(album);

										PhotoFBInfo photObject = new PhotoFBInfo();
										photObject.setFacebookPhotoInfo(photoItem);
										//get name of file
										photObject.setFileName(photoItem.getPhotoName());
										photObject.setThumbnailDrawableSmall(null);
										photObject.setThumbnailDrawableLarge(null);
										// When the DB holds no IDs, setSelected is not called and
										// the new object keeps its default selection.
										if (!photoIDList.isEmpty()) {
											if (photoIDList.contains(photoItem.getPhotoID())) {
												photObject.setSelected(true);
											} else {
												photObject.setSelected(false);
											}
										}
										//set property is read
                                        photObject.setUnRead(false);
										//add photo to list photo
										mPhotoList.add(photObject);
									}
									//delete photo item in DB if it no longer exit on Facebook
		                            syncDB();
		                            //notify for reload data when have changed
				                    notifyDataChanged();
				                    Log.d(TAG ,"load finish photo list, send handler");
				                    // Message 0 is sent only after the list is filled and the DB
				                    // is synced.
				                    handler.sendEmptyMessage(0);
								} else {
									Log.i(TAG, "No album found");
									
									handler.sendEmptyMessage(1);
								}
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							
							notifyDataChanged();
							
							// Reports message 2 only if the timeout has not already fired, and
							// stops the counter so it cannot fire later, so the handler gets
							// exactly one error message.
							if (!mTimeOutGetPhotoList.isTimeOut()) {
								mTimeOutGetPhotoList.stopTimeOutCounter();
								handler
										.sendEmptyMessage(2);
							}
						} catch (OutOfMemoryError e) {
							//hide progress bar
							showProgressBar(false);
							//hide progress dialog
				            showProgressDlg(false);
							e.printStackTrace();
						}catch (Exception e) {
							Log.e(TAG, "happen Exception when getting photo list");
							//hide progress bar
							showProgressBar(false);
							//hide progress dialog
				            showProgressDlg(false);
							e.printStackTrace();

							// Same guard as above: the timeout handler and this path both send
							// message 3, so only the first of them may report.
							if (!mTimeOutGetPhotoList.isTimeOut()) {
								//stop counter to process time out
								mTimeOutGetPhotoList.stopTimeOutCounter();
								//send handler for timeout
								handler.sendEmptyMessage(3);
							}
						}
					}
				});

				t.start();
			}
		}
	}
	
	
	/*
     * method: syncDB
     *      + delete photo item in DB if it no longer exit on Facebook
     * */
    private void syncDB(){
    	ArrayList<String> photoIDList = mSlideshowFBUtil.getPhotoIDListByAlbum(mAlbumID);
    	
    	for (int i = 0; i < photoIDList.size(); i++){
    		String photoIDDB = photoIDList.get(i);
    		boolean bIsExist = false;
    		for (int j = 0; j < mPhotoList.size(); j++){
    			PhotoFBInfo photoInfoFB = (PhotoFBInfo) mPhotoList.get(j);
    			FBPhotoInfo item = photoInfoFB.getFacebookPhotoInfo();
    			if (item != null){
        			String photoIDFB = item.getPhotoID();
        			if ( photoIDFB != null && photoIDFB.equalsIgnoreCase(photoIDDB)){
        				bIsExist = true;
        				break;
        			}
    			}
    		}
    		if (bIsExist == false){
    			Log.d(TAG, "There is have photo not exit in server, so delete it on DB");
    			mSlideshowFBUtil.deletePhoto(photoIDDB);
    		}
    	}
    }

	//==============================================================================================
	//===MethodName: onRefreshPhotoList
	//===Description: load again list photo from server
	//===Input param: None
	//===Return param: None
	//==============================================================================================	
	public void onRefreshPhotoList() {
		loadPhotoList();
	}

	//==============================================================================================
	//===MethodName: createPhotoInfo
	//===Description: create Photo class type follow module (photo list on Facebook)
	//===Input param: None
	//===Return param: Photo: class type
	//==============================================================================================
	protected PhotoInfo createPhotoInfo() {
		// Every entry of mPhotoList is a PhotoFBInfo, which the casts in syncDB,
		// onLongClickedPhotoItem, onClickedPhotoItem and updateNewPhoto rely on.
		return new PhotoFBInfo();
	}

	//==============================================================================================
	//===MethodName: onTabChanged
	//===Description: event when tab changed
	//===Input param: ID of tab want to show
	//===Return param: None
	//==============================================================================================
	public void onTabChanged(String tabId) {
		// Any tab change returns to the root screen.
		backToRootScreen();
	}

	//==============================================================================================
	//===MethodName: onStartSlideshow
	//===Description: start slide show activity
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	protected void onStartSlideshow() {
		super.onStartSlideshow();

		//backup photo list
		SlideshowActivity.backupPhotoList(mPhotoList);

		Intent i = new Intent(this, FBSlideshowActivity.class);
		// Sent as an ordinal, so the receiving screen must map it back with the same
		// ESlideshowMode order; reordering the enum changes which mode arrives.
		i.putExtra("key_slideshow_mode", ESlideshowMode.TARTGET
				.ordinal());
		i.putExtra("fb.friend.id", mFriendID);
		startActivity(i);
	}

	//==============================================================================================
	//===MethodName: onRefreshEvent
	//===Description: on refresh button event comes
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	protected void onRefreshEvent() {
		onRefreshPhotoList();
	}

	//==============================================================================================
	//===MethodName: onSearchEvent
	//===Description: on search button event comes
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	protected void onSearchEvent() {
	}

	//==============================================================================================
	//===MethodName: onCreateContextMenu
	//===Description: create context menu
	//===Input param: none
	//===Return param: None
	//==============================================================================================
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Items are added only in FATHER_MODE. Their IDs must match the cases in
		// onContextItemSelected. Save and Twitter are enabled only once the small thumbnail has
		// loaded.
		if (YubeePhotoFrame.getYubeeMode(this) == EYubeeMode.FATHER_MODE) {
			// 20: save to SD card, 35: post to Twitter, 51: comment photo
			menu.add(0, MenuDef.MENU_SAVE_SDCARD, 0,
					getString(R.string.menu_save_sdcard)).setEnabled(
					checkPhotoLoadOkorNot());
			menu.add(0, MenuDef.MENU_UPLOAD_TWITTER, 0,
					getString(R.string.menu_upload_twitter)).setEnabled(
					checkPhotoLoadOkorNot());
			
			menu.add(0, MenuDef.MENU_TAKE_COMMENT, 0, getString(R.string.menu_take_comment_title));
			hideUploadPluginMenu(menu);
		}

	}

	//==============================================================================================
	//===MethodName: checkPhotoLoadOkorNot
	//===Description: check photo is load ok or not
	//===Input param: none
	//===Return param: True: ok, False: loading
	//==============================================================================================
	private boolean checkPhotoLoadOkorNot() {
		// False also when no photo has been long-clicked.
		boolean bRet = false;
		if (mPhotoFBInfo != null) {
			EThumbnailState state = mPhotoFBInfo.getThumbnailSmallState();
			if (state != EThumbnailState.LOAD_OK) {
				Log.e(TAG, "checkEnableEditPhoto->photoInfo is not OK, waiting");
			} else {
				bRet = true;
			}
		}
		return bRet;
	}

	//==============================================================================================
	//===MethodName: onContextItemSelected
	//===Description: on context menu selected
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);

		switch (item.getItemId()) {
		case MenuDef.MENU_VIEW: {
			Log.d(TAG, "onContextItemSelected position = " + mIndex);
			onViewDetail(mIndex, mPhotoFBInfo);
			break;
		}
		case MenuDef.MENU_SAVE_SDCARD: {
			saveToSDCard();
			break;
		}
		case MenuDef.MENU_DETAILS: {
			showPhotoDetailDlg();
			break;
		}
		case MenuDef.MENU_UPLOAD_TWITTER: {
			onUploadTwitter();
			break;
		}
		case MenuDef.MENU_TAKE_COMMENT: {
			Log.d(TAG, "Select MENU_TAKE_COMMENT");
			onTakeComment();
			break;
		}
		default:
			break;
		}
		// Always true, so every item counts as handled, including IDs with no case here.
		return true;
	}
	
	private void onTakeComment() {
		if (mPhotoFBInfo != null) {
			FBPhotoInfo fbPhotoInfo = mPhotoFBInfo.getFacebookPhotoInfo();
			if (fbPhotoInfo != null){
				Intent i = new Intent(this, FBPhotoCommentActivity.class);
				i.putExtra("fb_object_id_key", fbPhotoInfo.getPhotoID());
				i.putExtra("fb.friend.id", mFriendID);
				startActivity(i);
			}
		}
	}

	//==============================================================================================
	//===MethodName: onLongClickedPhotoItem
	//===Description: on long click photo item event comes
	//===Input param: photoInfo object and position in GridView
	//===Return param: None
	//==============================================================================================
	protected void onLongClickedPhotoItem(PhotoInfo photoInfo, int position) {
		super.onLongClickedPhotoItem(photoInfo, position);

		//check photo is not null, if not, get path of it
		if (photoInfo != null) {
			// Remembered for the context menu actions, which all act on the last long-clicked
			// photo.
			mPhotoFBInfo = (PhotoFBInfo) photoInfo;
			FBPhotoThumbnail photoThumbNail;
			FBPhotoInfo fbPhotoInfo = ((PhotoFBInfo) photoInfo)
					.getFacebookPhotoInfo();
			if (fbPhotoInfo != null) {
				photoThumbNail = fbPhotoInfo.getThumbnailOriginal();
				if (photoThumbNail == null) {
					photoThumbNail = fbPhotoInfo.getThumbnailNormal();
				}
				// Prefers the original-size link and falls back to the normal one. When the photo
				// has no Facebook info, savedPath keeps the previous photo's value.
				savedPath = photoThumbNail.getThumbnailLink();
			}
			Log.d(TAG, "saved Path :" + savedPath);
		} else {
			mPhotoFBInfo = null;
			Log.d(TAG, "---->mPhotoPicasaInfo= null");
		}

		// Negative positions are clamped to 0 before being used as the start index.
		mIndex = position >= 0 ? position : 0;

		Log.d(TAG, "onItemLongClick position = " + position);
	}

	//==============================================================================================
	//===MethodName: onClickedPhotoItem
	//===Description: on click photo item event comes
	//===Input param: photoInfo object and position in GridView
	//===Return param: None
	//==============================================================================================
	protected void onClickedPhotoItem(PhotoInfo photoInfo, int position) {
		onViewDetail(position, (PhotoFBInfo) photoInfo);
	}

	//==============================================================================================
	//===MethodName: onViewDetail
	//===Description: view detail on selected photo
	//===Input param: position of photo in mPhotoList
	//===Return param: None
	//==============================================================================================
	private void onViewDetail(int position, PhotoFBInfo photoInfo) {
		if (photoInfo == null) {
			Log.e(TAG, "photoInfo is null");
		} else {
			// When hosted inside a parent, the detail screen is started from the parent, so the
			// VIEW_DETAIL_PHOTO_REQUEST_CODE result goes to the parent's onActivityResult.
			Activity activity = getParentActivity();
			if (activity == null) {
				activity = this;
			}

			Intent intent = new Intent(activity, FBPhotoDetailActivity.class);

			//backup photo list
			PhotoDetailActivity.backupPhotoList(mPhotoList);

			//get photo id
			String photoID = "";
			FBPhotoInfo fbPhotoInfo = photoInfo.getFacebookPhotoInfo();
			if (fbPhotoInfo != null) {
				photoID = fbPhotoInfo.getPhotoID();

				//send parameter id to PhotoDetailActivity
				intent.putExtra("fb.photo.id", photoID);
			}

			//start index
			intent.putExtra("start.index", position);
			//album
			FBAlbumInfo fbAlbum = fbPhotoInfo.getAlbumInfo();
			if (fbAlbum == null) {
				fbAlbum = new FBAlbumInfo();
				fbAlbum.setAlbumID(mAlbumID);
				fbAlbum.setAlbumName(mAlbumName);
			}

			if (fbAlbum != null) {

				intent
						.putExtra("fb.album.id", fbAlbum
								.getAlbumID());
				intent.putExtra("fb.album.name", fbAlbum
						.getAlbumName());
				intent.putExtra("fb.friend.id", mFriendID);
				activity.startActivityForResult(intent,
						VIEW_DETAIL_PHOTO_REQUEST_CODE);
			}
			// Thumbnail loading stops while the detail screen is in front.
			stopLoadingThumbnails();
		}
	}

	//==============================================================================================
	//===MethodName: saveToSDCard
	//===Description: save photo to SDCard
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	private void saveToSDCard() {
		if (!SDCardUtil.checkSDCardMounted()) {
			showToastMsg(getString(R.string.msg_no_sdcard));
		} else {
			if (mPhotoFBInfo == null) {
				Log.e(TAG, "mPhotoPicasaInfo is null");
			} else {
				Intent i = new Intent(this, SDCardFileManager.class);
				// 101: select directory on SD card
				startActivityForResult(i, Def.REQUEST_CODE_SAVE_PHOTO);
			}
		}
	}

	//==============================================================================================
	//===MethodName: onUploadTwitter
	//===Description: send a selected photo to twitter
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	private void onUploadTwitter() {
		Log.i(TAG, "onUploadTwitter");
		String sharePath = null;
		try {
			//shorten link of photo
			BitlyAndroidApi bitlyShorter = new BitlyAndroidApi();
			bitlyShorter.setUp();
			Log.d(TAG, "Link photo:" + mPhotoFBInfo.getFacebookPhotoInfo().getLinkPhotoInfo());
			sharePath = bitlyShorter.GetShortUrlAsShouldBeUsed(mPhotoFBInfo.getFacebookPhotoInfo().getLinkPhotoInfo());
			Log.d(TAG, "sharePath:" + sharePath);
		} catch (Exception e) {}
		//start twitter
		YubeePhotoFrame.startShareTwitter(this, sharePath);
	}

	//==============================================================================================
	//===MethodName: showPhotoDetailDlg
	//===Description: show photo detail dlg
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	private void showPhotoDetailDlg() {
		Log.i(TAG, "showPhotoDetailDlg");

		if (mPhotoFBInfo == null) {
			Log.e(TAG, "mPhotoPicasaInfo is null");
		} else {
			FBPhotoDetailDlg dlg = new FBPhotoDetailDlg(this);
			dlg.setPhotoInfo(mPhotoFBInfo);
			dlg.create().show();
			// Marked as read once the detail dialog is shown.
			updateNewPhoto(mPhotoFBInfo);
		}
	}

	//==============================================================================================
	//===MethodName: updateNewPhoto
	//===Description: update new photo
	//===Input param: photoInfo object need to update
	//===Return param: None
	//==============================================================================================
	private void updateNewPhoto(PhotoInfo photoInfo) {
		try {
			PhotoFBInfo photoFB = ((PhotoFBInfo) photoInfo);
			FBPhotoInfo fbPhoto = photoFB.getFacebookPhotoInfo();

			//if photo is unread before, change to read
			if (photoInfo.isUnRead()) {
				FBAlbumInfo albumInfo = fbPhoto.getAlbumInfo();
				if (albumInfo != null) {
					// Cleared only when the photo carries album info; cast or null errors are
					// logged and ignored.
					photoInfo.setUnRead(false);
					notifyDataChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//==============================================================================================
	//===MethodName: onSetWallPaper
	//===Description: set wallpaper for SmartFrame follow source
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	protected void onSetWallPaper() {
		//new thread to set wallpaper
		new Thread(new Runnable() {
			public void run() {
				//if sdcard is not mounted
				if (!SDCardUtil.checkSDCardMounted()) {
					// Message 10 reports failure, 9 success and 11 a missing or zero resolution.
					mHandler.sendEmptyMessage(10);
				} else {
					//get info of FB
					FBPhotoInfo photoInfo = mPhotoFBInfo
							.getFacebookPhotoInfo();

					//can't get info from FB
					if (photoInfo == null) {
						mHandler.sendEmptyMessage(10);
					} else {
						FBPhotoThumbnail photoThumbNail = photoInfo
								.getThumbnailOriginal();
						if (photoThumbNail == null) {
							photoThumbNail = photoInfo.getThumbnailNormal();
						}
						//get path of photo
						String filePath = photoThumbNail.getThumbnailLink();

						// A resolution already stored on the photo is preferred; otherwise it is
						// read from the link.
						ImageResolution imageResolution = mPhotoFBInfo.getResolution();
						if (imageResolution == null){
							imageResolution = ImageOperation.getImageResolution(filePath);
						}
						
						//cannot get resolution of photo
						if (imageResolution == null || imageResolution.width == 0 || imageResolution.height == 0) {
							mHandler.sendEmptyMessage(11);
							return;
                        }
						//set photo
						boolean bRet = ControllerUtil.setWallpaperMode(FBPhotoListActivity.this, filePath, imageResolution);
						if (bRet) {
							mHandler.sendEmptyMessage(9);
						} else {
							mHandler.sendEmptyMessage(10);
						}
					}
				}
			}
		}).start();
	}
	
	//==============================================================================================
	//===MethodName: showToastMsg
	//===Description: show toast message
	//===Input param: message want to show
	//===Return param: None
	//==============================================================================================
	protected void showToastMsg(String msg) {
		if (msg != null) {
			//cancel toast before show new toast
			toastMini.cancel();

			//make toast & show
			toastMini.show(msg, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Keeps the last two underscore-separated parts of the last path segment, e.g. "dir/a_b_c.jpg"
	 * gives "b_c.jpg". A segment with no underscore is kept whole.
	 */
	private String getFileName(String path) {
        int startIndex = path.lastIndexOf("/");
        String[] strings = path.substring(startIndex + 1).split("_");
        int lastPos = strings.length - 1;
        int preLastLevel = strings.length - 2;
        if (preLastLevel < 0) {
            return strings[lastPos];
        }
        return new StringBuilder().append(strings[preLastLevel]).append("_").append(strings[lastPos]).toString();
    }
	//==============================================================================================
	//===MethodName: onActivityResult
	//===Description: handle event when an activity return
	//===Input param: requestCode, resultCode and parameter of activity that return
	//===Return param: None
	//==============================================================================================
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	       Log.d(TAG,"onActivityResult requestCode "+ requestCode + " result " + resultCode);
	        super.onActivityResult(requestCode, resultCode, data);
	        Log.d(TAG,"onActivityResult");
	       switch (requestCode) {
	       case Def.REQUEST_CODE_SAVE_PHOTO:
	        {
	            //process result
	            if (data != null) {
	                 final String currentDirectory = data.getStringExtra("current_directory");

	                if (!SDCardUtil.checkSDCardMounted()) {
	                     Log.d(TAG, "mounted");
	                     Toast.makeText(this, R.string.msg_no_sdcard, Toast.LENGTH_LONG).show();
	                     finish();
	                     break;
	                }
	                File sdCardDirectory = Environment.getExternalStorageDirectory();

	                if (sdCardDirectory.canWrite()) {
	                     if (!TextUtils.isEmpty(currentDirectory)) {
	                        //check size of sdcard available
	                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	                        // Kept in double because available blocks times block size overflows
	                        // an int on large cards, e.g. 2,000,000 blocks × 4096 bytes =
	                        // 8,192,000,000, far above 2,147,483,647.
	                        double sdAvailSize = (double)stat.getAvailableBlocks()
	                                             *(double)stat.getBlockSize();

	                        // Only checks that some space is left, not that the photo fits.
	                        if (sdAvailSize > 0) {
	                             Activity activity = getParentActivity();
	                             if (activity == null) {
	                                 activity = this;
	                             }
	                             
	                             String isSelected;
	                             // Passed as "1" or "0" because the task takes only string
	                             // parameters.
	                             if ( mPhotoFBInfo.isSelected()){
	                            	 isSelected = "1";
	                             }else{
	                            	 isSelected = "0";
	                             }	                        
	                             FBPhotoInfo fbPhotoInfo = mPhotoFBInfo.getFacebookPhotoInfo();
	                             if (fbPhotoInfo != null) {
	                            	 //get photo name
		                             String filename = getFileName(savedPath);
		                             Log.d(TAG,"filename = " + filename);
		                             Log.d(TAG,"savedPath = " + savedPath);
	                            	 //save to SDCard
	                            	 new SavePhotoToSDCardASyncTask(activity, mPhotoFBInfo, currentDirectory)
			                                 			 .execute(savedPath, isSelected, filename);
	                             } else {
	                                 Toast.makeText(this, R.string.text_save_unsuccessful, Toast.LENGTH_LONG).show();
	                             }
	                            } else {
	                            Toast.makeText(this, R.string.msg_sdcard_full, Toast.LENGTH_LONG).show();
	                            Toast.makeText(this, R.string.text_save_unsuccessful, Toast.LENGTH_LONG).show();
	                            }
	                    }
	                } else {
	                     Toast.makeText(this, R.string.text_save_sdcard_error, Toast.LENGTH_LONG).show();
	                }
	                // Runs whatever the save outcome, but only when the picker returned data.
	                updateNewPhoto(mPhotoFBInfo);
	            }
	               break;
	       }
	       case VIEW_DETAIL_PHOTO_REQUEST_CODE:
	           // Canceled results and results without data leave the list unchanged.
	           if (resultCode != Activity.RESULT_CANCELED && data != null) {
	                // get final change of photo. Update GUI
	                ArrayList<String> indexChangeList =
	                  data.getStringArrayListExtra("key_photo_index_list");
	
	                // update list of changed photo
	                updateGUIAfterViewDetail(indexChangeList);    
	               //Add slide show tab
	                startCheckingSlideshowTab();
	           }
	           break;
	       default:;
	       }
    }
	
	//    ==============================================================================================
	//===MethodName: updateGUIAfterViewDetail
	//===Description: update list photo when back from view detail photo
	//===Input param: None
	//===Return param: None
	//==============================================================================================
	private void updateGUIAfterViewDetail(ArrayList<String> changeList) {
		//check null
		if (changeList != null && !changeList.isEmpty()) {
			
			for (int i = 0; i < changeList.size(); i++) {
				//get index photo need change
				String indexStr = changeList.get(i);

				if (indexStr != null) {
					try {
						//change from string to integer
						int index = Integer.parseInt(indexStr);
						Log.i(TAG, "index photo need change " + index);

						//get photo from list and mark it as read
						PhotoInfo photoInfo = mPhotoList.get(index);
						if (photoInfo != null) {
							photoInfo.setUnRead(false);
						}
					} catch (Exception e) {

					}

				}
			}
			
			//update grid view
			notifyDataChanged();
		}
	}

	//==============================================================================================
	//===MethodName: onKeyDown
	//===Description: event when a key is pressed
	//===Input param: Key Code when key pressed and event
	//===Return param: result of super.onKeyDown
	//==============================================================================================
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "--> START onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
	
}
