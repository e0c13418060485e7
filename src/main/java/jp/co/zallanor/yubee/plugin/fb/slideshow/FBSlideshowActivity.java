/*
 * Runs a slideshow of photos fetched through FBController, plugging Facebook-style loading into
 * the shared SlideshowActivity through its overridden hooks. In all-photo mode, onLoadALLPhotoList
 * pages through the static album backup, using mCurrentAlbumIndex and mNumberPhotosLoaded as a
 * cursor that persists between calls; it relies on backUpAlbumList having filled that backup
 * first. In selected mode, onLoadSelectedPhotoList reads blocks from SlideshowFBDBUtil in the
 * chosen sort order. Wi-Fi loss and timeouts share the isSendMessage and mIsDestroyed flags, so an
 * empty slideshow warns about the connection only once.
 */
package jp.co.zallanor.yubee.plugin.fb.slideshow;

import android.content.Intent;
import android.os.Bundle;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.WifiUtil;

import jp.co.zallanor.yubee.data.common.ESlideshowOrder;
import jp.co.zallanor.yubee.data.common.EWarningType;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.plugin.PluginInfo;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity;
import jp.co.zallanor.yubee.slideshow.SlideshowActivity;

public class FBSlideshowActivity extends SlideshowActivity {
	
	/* Constants. */
	private static final String	TAG	= "FBSlideshowActivity";
	
	/* Variable. */
	private FBInterface mFBController = null;
	
	//load photo from facebook
	private FBPhotoList			mTmpPhotoList	= new FBPhotoList();					// Use temporarily
	private FBPhotoList			mAllPhotoList	= new FBPhotoList();					// Processing ALL_PLAYING mode
	/**
	 * Set once a connection warning has been shown; onTimeOutEvent checks it so an empty slideshow
	 * does not warn twice.
	 */
	private	boolean				isSendMessage	= false;								// communication error occurred flag
	private FBAccount			mFBAccount;												// current account facebook
	
	/**
	 * Read from the "fb.friend.id" extra and handed back to FBAlbumActivity when returning to
	 * album management.
	 */
	private	String				mFriendID		= null;									// Friend ID to show PhotoFrame (NULL = own)
	
	// work variables to load photos album by album
	private SlideshowFBDBUtil mSlideshowFBUtil;
	/**
	 * Static, so it is shared by every instance and outlives the activity; it holds only albums
	 * with at least one photo, so the loader never pages an empty album.
	 */
	private static FBAlbumList	mAlbumListBackUp	= new FBAlbumList();				// back up album list
	/**
	 * Cursor for the all-photo loader: the album currently being paged and how many of its photos
	 * have already been requested.
	 */
	private int					mCurrentAlbumIndex	= 0;								// index current album on load ALL_PHOTO process
	private int					mNumberPhotosLoaded = 0;								// pictures loaded ALL_PHOTO process
	/**
	 * Allows the small-first-page top-up in onLoadALLPhotoList to run on the first call only.
	 */
	private	boolean				isFirstTime			= true;								// first time load photolist
	
	/*
	 * onCreate<br> On created.<br> [Arguments] savedInstanceState: State
	 * value. [Return] <none>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		mFBController = new FBController(this);
		mSlideshowFBUtil = new SlideshowFBDBUtil(this);
		// get current facebook account
		try
		{
			// A failure here only prints the stack trace and leaves mFBAccount null, which the
			// check after super.onCreate handles.
			mFBAccount = mFBController.getUserAccount();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		
		// get friendId
		Intent _intent = this.getIntent();
		if (_intent!=null) 
		{
			Bundle _bundle = _intent.getExtras();
			if (_bundle!=null) 
			{
				mFriendID	= _bundle.getString("fb.friend.id");
				Log.d(TAG, "mFriendID:" + mFriendID);
			}
		}
		
		// Without an account no photo request can be authorised, so control goes to album
		// management and this screen closes.
		if (mFBAccount == null)
		{
			Log.e(TAG, "selected account is null, start photomanagement now");
			startPhotoFrameManagement();
			this.finish();
		}
	}
	
	/*
	 * onResume<br> On resumed.<br> [Arguments] <none> [Return] <none>
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		
		// Wi-Fi off: hide the progress dialog, warn, and set both flags so the timeout handler
		// does not warn again.
		if (!WifiUtil.checkWifi(this))
		{
			showProgressDlg(false);
			Log.d(TAG, "onNetworkEvent: OFF showProgressDlg");
			showMessageWarning(EWarningType.CONNECTION_ERROR);
			isSendMessage	= true;
			mIsDestroyed	= true;
		}
	}

	/*
	 * onPause<br> On paused.<br> [Arguments] <none> [Return] <none>
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	/*
	 * onStop<br> On stopped.<br> [Arguments] <none> [Return] <none>
	 */
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
	/*
	 * onDestroy<br> On destroyed.<br> [Arguments] <none> [Return] <none>
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/*
	 * stopProcessing<br>
	 * Stop processing.<br>
	 * [Arguments] <none>
	 * [Return] <none>
	 */
	@Override
	protected void stopProcessing() {
		super.stopProcessing();
		
		// Clears the photo lists before requesting garbage collection so their contents can be
		// reclaimed.
		if (mTmpPhotoList != null) mTmpPhotoList.clear();
		if (mAllPhotoList != null) mAllPhotoList.clear();
		System.gc();
	}

	/* (非 Javadoc)
	 * @see jp.co.zallanor.yubee.slideshow.SlideshowActivity#startPhotoFrameManagement()
	 */
	@Override
	protected void startPhotoFrameManagement() {
		Log.i(TAG, "startPhotoFrameManagement-mFriendID:" + mFriendID);
		Intent intent = new Intent(this, FBAlbumActivity.class);
		intent.putExtra("fb.friend.id", mFriendID);
		startActivity(intent);
		finish();
	}

	/* (非 Javadoc)
	 * @see jp.co.zallanor.yubee.slideshow.SlideshowActivity#onUpdateMemoriesStyle(jp.co.zallanor.yubee.data.photo.PhotoInfo)
	 */
	@Override
	protected void onUpdateMemoriesStyle(PhotoInfo photoInfo) {
		super.onUpdateMemoriesStyle(photoInfo);
	}
	
	/*
	 * backUpAlbumList<br>
	 * back up album list.<br>
	 * [Arguments] fbAlbumList (akbum list to backup)
	 * [Return] <none>
	 */
	public static void backUpAlbumList(final FBAlbumList fbAlbumList)
	{
		// Replaces the previous backup instead of appending to it. Example: albums with 5, 0 and 3
		// photos leave a backup holding only the 5- and 3-photo albums.
		mAlbumListBackUp.clear();
		for (FBAlbumInfo albumInfo : fbAlbumList) 
		{
			if (albumInfo.getNumPhotos()>0) mAlbumListBackUp.add(albumInfo);
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.zallanor.yubee.slideshow.SlideshowActivity#onLoadALLPhotoList(int, int)
	 */
	@Override
	protected PhotoInfoList onLoadALLPhotoList(final int startIndex, final int numberPhotos) throws Exception {
		Log.i(TAG, "onLoadALLPhotoList");
		PhotoInfoList photoInfoList	= new PhotoInfoList();

		int				_index		= 0;
		int				_limit		= 0;
		
		FBAlbumInfo fbAlbumInfo	= mAlbumListBackUp.get(mCurrentAlbumIndex);
		
		// calculate index and limit
		if (fbAlbumInfo.getNumPhotos() <= (mNumberPhotosLoaded + numberPhotos))
		{
			_index	= mNumberPhotosLoaded;
			_limit	= fbAlbumInfo.getNumPhotos() - mNumberPhotosLoaded;
			mCurrentAlbumIndex++;
			mNumberPhotosLoaded = 0;
		}
		else
		{
			if (mNumberPhotosLoaded == 0)
			{
				_limit	= numberPhotos;
			}
			else
			{
				_limit	= (fbAlbumInfo.getNumPhotos() - mNumberPhotosLoaded);
				if (_limit > numberPhotos)	_limit = numberPhotos;
			}
			_index = mNumberPhotosLoaded;
			mNumberPhotosLoaded	+= _limit;
		}
		
		// The auth token, album ID, limit and offset go to the controller; each returned photo is
		// wrapped in a PhotoFBInfo.
		FBPhotoList fbPhotoList = mFBController.getPhotoList(mFBAccount.getAuth(), fbAlbumInfo.getAlbumID(), _limit, _index);
		
		for (FBPhotoInfo fbPhotoInfo : fbPhotoList) {
			PhotoFBInfo photoFBInfo	= new PhotoFBInfo();
			photoFBInfo.setFacebookPhotoInfo(fbPhotoInfo);
			photoInfoList.add(photoFBInfo);
		}
		
		// get number of pictures loaded			
		final int numPhotos	= fbPhotoList.size();
		// Load other album if album photo count is less than 4
		if (	isFirstTime && 	(numPhotos<4)	) {
			for (int i = 1; i < mAlbumListBackUp.size(); i++) 
			{
				FBAlbumInfo albumInfoAdd	= mAlbumListBackUp.get(i);
				
				if (albumInfoAdd != null)
				{
					FBPhotoList	fbPhotoListAdd	= mFBController.getPhotoList(mFBAccount.getAuth(), albumInfoAdd.getAlbumID(), albumInfoAdd.getNumPhotos(), 0);
					for (FBPhotoInfo fbPhotoInfoAdd : fbPhotoListAdd) 
					{
						PhotoFBInfo phFbInfoAdd	= new PhotoFBInfo();
						phFbInfoAdd.setFacebookPhotoInfo(fbPhotoInfoAdd);
						photoInfoList.add(phFbInfoAdd);
					}
				}
				
				mCurrentAlbumIndex = i + 1;
				if (photoInfoList.size()>4) {
					break;
				}
			}
		}
		
		isFirstTime	= false;
		
		// stop loading all photos
		if (mCurrentAlbumIndex == mAlbumListBackUp.size())
		{
			Log.w(TAG, "Over index of album list, stop loading all photos now.");
			forceStopLoadingPhotoList();
		}

		return photoInfoList;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.zallanor.yubee.slideshow.SlideshowActivity#onLoadSelectedPhotoList(int, int)
	 */
	@Override
	protected PhotoInfoList onLoadSelectedPhotoList(final int startIndex, final int numberPhotos) throws Exception {
		// Check Wifi again
		try {			
			if (!WifiUtil.checkWifi(this)) {
				Log.d(TAG, "onNetworkEvent: OFF showProgressDlg");
				showProgressDlg(false);
				isSendMessage	= true;
				mIsDestroyed	= true;
				throw(new Exception("Wifi is off"));
			}
		
			PhotoInfoList photoList = new PhotoInfoList();
			// DEFAULT and RANDOM share the unsorted block query; any other order leaves the empty
			// list.
			if(mSortOrderValueSetting== ESlideshowOrder.DEFAULT || mSortOrderValueSetting== ESlideshowOrder.RANDOM){
				photoList = mSlideshowFBUtil.getBlockPhotoList(startIndex, numberPhotos);			
			} else if (mSortOrderValueSetting== ESlideshowOrder.FILE_NAME_ASC){
				Log.d(TAG, "FILE_NAME_ASC mode");
				final String sortClause = "file_name ASC ";
				photoList = mSlideshowFBUtil.getBlockPhotoListWithSortOrder(startIndex, numberPhotos, sortClause);	
			} else if (mSortOrderValueSetting== ESlideshowOrder.FILE_NAME_DESC){
				Log.d(TAG, "FILE_NAME_DESC mode");
				final String sortClause = "file_name DESC ";
				photoList = mSlideshowFBUtil.getBlockPhotoListWithSortOrder(startIndex, numberPhotos, sortClause);	
			}
			return photoList;
		} catch (Exception e) {
			e.printStackTrace();
			mEffectHandler.sendEmptyMessage(MSG_LOAD_ERROR);
			throw (e);
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.zallanor.yubee.slideshow.SlideshowActivity#onTimeOutEvent()
	 */
	@Override
	protected void onTimeOutEvent() {
		super.onTimeOutEvent();
		
		// With nothing loaded, the warning appears only if none has been sent yet. With photos
		// loaded but isRunning false, it is shown on every timeout.
		if (mPhotoList.size() == 0) {
			if (!isSendMessage) {
				showMessageWarning(EWarningType.CONNECTION_ERROR);
				isSendMessage	= true;
				mIsDestroyed	= true;
			} 
		}  else if (isRunning==false) {
				showMessageWarning(EWarningType.CONNECTION_ERROR);
				mIsDestroyed	= true;
		}
	}
	
	/* LoadingThumbnail TimeOutProcessing*/
	@Override
	protected void loadingThumbnailTimeOutProcessing() {
		super.loadingThumbnailTimeOutProcessing();
		// After the base timeout handling, a thumbnail timeout also brings up the network error
		// dialog.
		showNetworkErrorDialog();
	}
	
	@Override
	protected boolean isSupportMessageOverlay() {
		return true;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.zallanor.yubee.slideshow.SlideshowActivity#requestServicePlugin()
	 */
	@Override
	protected PluginInfo requestServicePlugin() {
		return null;
	}
	
	@Override
	protected void invoke(int position) {
		// After the base class moves to the position, the overlay is shown and filled with that
		// photo's description.
		super.invoke(position);
		showMessageOverlay(true);
		updateDescriptionContent(position);
	}
	
	/**
	 * Update description 
	 */
	private void updateDescriptionContent(final int currentPosition){
		// Casts without a check: entries are expected to be PhotoFBInfo, which both loaders and
		// onCreatePhotoInfo produce.
		final String msgComment = ((PhotoFBInfo) mPhotoList.get(currentPosition)).getFacebookPhotoInfo().getDescripton();
		updateMsgContent(msgComment);
	}
	
	/**
	 * Override checkSDCardMounted
	 */
	@Override
	protected boolean checkSDCardMounted(){
		// Reports the card as mounted unconditionally.
		return true;
	}
	
	@Override
	protected PhotoInfo onCreatePhotoInfo() {
		return new PhotoFBInfo();
	}
	
	@Override
	protected String getThumbnailPath(PhotoInfo photoInfo) {
		// Prefers the original thumbnail and falls back to the normal one; returns null if the
		// photo, its wrapped info or both thumbnails are missing.
		String result=null;
		if (photoInfo!=null) {
			PhotoFBInfo fbphotoInfo = (PhotoFBInfo) photoInfo;
			FBPhotoInfo info = fbphotoInfo.getFacebookPhotoInfo();
			if (info!=null) {
				FBPhotoThumbnail thumnail = info.getThumbnailOriginal();
				if (thumnail == null){
					thumnail = info.getThumbnailNormal();
				}
				if (thumnail!=null) {
					result = thumnail.getThumbnailLink();
				}	
			}
		}
		return result;
	}
}
