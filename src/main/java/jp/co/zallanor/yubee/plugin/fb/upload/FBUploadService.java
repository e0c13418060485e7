/*
 * Runs a photo upload as a background service on top of ParentUploadService. The overridden hooks
 * read the account, album, photo infos and paths from the inherited bundle, create the controller
 * and the notification that wraps it, and register this service as the controller's upload status
 * listener. loadAllThreadtoUpload then wraps the data in an FBUploadItem and starts or queues an
 * FBThreadUploading through the static ParentUploadingThreadStatic state, which every service
 * instance in the process shares. Progress arrives in onUploadPercentStatus, which throttles
 * notification updates.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Intent;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.utils.ParentUploadStatusListener;
import com.soldarix.lib.util.Log;

import java.util.ArrayList;

import jp.co.zallanor.yubee.management.upload.ParentUploadService;
import jp.co.zallanor.yubee.management.upload.ParentUploadingThreadStatic;

public class FBUploadService extends ParentUploadService implements ParentUploadStatusListener{
	
	private FBController mFBController;
	private FBUploadNotification piNotification = null;
	private FBAlbumInfo albumInfo = new FBAlbumInfo();
	private FBAccount userAccount = null;
	private ArrayList<FBPhotoInfo> photoList = new ArrayList<FBPhotoInfo>();
	/**
	 * Last percentage pushed to the notification. It is reset to 0 on each onStart and whenever a
	 * 0 percent report arrives, so a new file's progress is not held back by the previous one's.
	 */
	private int previousPercent = 0;
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		previousPercent = 0;
	}

	/**
	 * The camera and gallery paths read the same four values under different keys. A missing key
	 * leaves that field null, which is only logged here, but loadAllThreadtoUpload later calls
	 * size() on photoPathList and photoList.
	 */
	@Override
	protected void getDataFromCameraUpload(){
		Log.d( "FBUploadService", "--->START ----"+"getDataFromCameraUpload");
		userAccount = bundle.getParcelable("KEY1");
		albumInfo	= bundle.getParcelable("KEY2");
		photoList	= bundle.getParcelableArrayList("KEY3");
		photoPathList = bundle.getStringArrayList("KEY4");		
		
		if(userAccount!=null && albumInfo!=null 
				&& photoList!=null && photoPathList!=null)
		{
			Log.d(	"FBUploadService", "getDataFromCameraUpload --> get DATA !=null");
		}else{
			Log.d(	"FBUploadService", "getDataFromCameraUpload --> get DATA =NULL");
		}
	}
	
	@Override
	protected void getDataFromGalleryUpload(){
		Log.d( "FBUploadService", "--->START ----"+"getDataFromGalleryUpload");
		userAccount = bundle.getParcelable("KEY5");
		albumInfo	= bundle.getParcelable("KEY6");
		photoList	= bundle.getParcelableArrayList("KEY7");		
		photoPathList = bundle.getStringArrayList("KEY8");
		
		if(userAccount!=null && albumInfo!=null 
				&& photoList!=null && photoPathList!=null)
		{
			Log.d(	"FBUploadService", "getDataFromGalleryUpload --> get DATA !=null");
		}else{
			Log.d(	"FBUploadService", "getDataFromGalleryUpload --> get DATA =NULL");
		}
	}

	@Override
	protected void loadAllThreadtoUpload() {
		Log.d( "FBUploadService", "--->START ----"+"loadAllThreadtoUpload");
		Log.d( "FBUploadService", "--->START ----"+"now BEGIN with uploadItem = "+userAccount+"-->"+photoPathList.size());
		for(int i=0;i<photoList.size();i++){
			Log.d( "FBUploadService", "--->START ----"+"build upload item : "+photoList.get(i).getDescripton());
		}
		// The item takes the current fields by reference, along with piNotification and
		// mFBController, so loadController and loadNotification must have run before this for
		// those two to be non-null.
		FBUploadItem uploadItem = new FBUploadItem(this, albumInfo, userAccount, photoPathList, photoList, mPrivateID, piNotification, mFBController);
		
		FBThreadUploading uploadThread = new FBThreadUploading(this, uploadItem);
		// The static flag records that an upload thread is running. Later calls add their thread
		// to the static mUploadThreadList instead.
		if(ParentUploadingThreadStatic.isUploading == false){
			uploadThread.setContext(this);
			uploadThread.setUploadItem(uploadItem);
			uploadThread.start();
			ParentUploadingThreadStatic.isUploading=true;
		}else{
			Log.d("UPLOAD", "There is a thread running");
			//Thread is running: queue this upload
			uploadItem.setContext(this);
			FBThreadUploading thread = new FBThreadUploading(this, uploadItem);			
			thread.setContext(this);			
			thread.setUploadItem(uploadItem);
			ParentUploadingThreadStatic.mUploadThreadList.add(thread);
			
			// If no queued thread is recorded as running, the head of mUploadThreadList is removed
			// and started, so queued uploads start from the oldest one added.
			if( ParentUploadingThreadStatic.runningThread == null || !ParentUploadingThreadStatic.runningThread.isRunning ){
				ParentUploadingThreadStatic.runningThread=ParentUploadingThreadStatic.mUploadThreadList.get(0);
				ParentUploadingThreadStatic.mUploadThreadList.remove(0);
				ParentUploadingThreadStatic.runningThread.start();
			}
		}
	}

	@Override
	protected void loadController() {
		Log.d( "FBUploadService", "--->START ----"+"loadController");
		mFBController = new FBController(this);
	}

	@Override
	protected void loadNotification() {
		Log.d( "FBUploadService", "--->START ----"+"loadNotification");
		// Needs mFBController from loadController, since the notification forwards cancel requests
		// and reads the success count through it.
		piNotification = new FBUploadNotification(this, mPrivateID, mFBController);
	}

	@Override	
	protected void loadServiceListener() {
		Log.d( "FBUploadService", "--->START ----"+"loadServiceListener");
		// Registers this service so the controller's progress reaches onUploadPercentStatus;
		// mFBController must already exist.
		mFBController.setOnUploadStatusListener(this);
	}
		
	/**
	 * Only percent status drives the notification; these three callbacks are left empty.
	 */
	@Override
	public void onDownloadToSdcard(int percent) {
	}
	@Override
	public void onStartNotification() {
	}
	@Override
	public void onUploadInfo(FBAlbumInfo albumInfo, FBAccount userAccount, String[] photoPathList, FBPhotoList photoList) {
	}
	
	@Override
	public synchronized void onUploadPercentStatus(int realPercent, String fileName, int position, boolean uploadStatus) {
		// A 0 percent report clears the throttle, so the next even percentage is shown even if it
		// is lower than the last one shown.
		if(realPercent==0){
			previousPercent = 0;
		}
		Log.d( "FBUploadService", "--->START ----"+"onUploadPercentStatus--->"+realPercent+"--- with position"+position);
		// A failed photo is always shown; otherwise only even percentages above the last shown one
		// update the notification. For example, 1,2,3,4,4,6 shows 2, 4 and 6.
		if( !uploadStatus || (realPercent%2==0 && realPercent > previousPercent) ){
			this.position = position;		
			piNotification.showNotification(realPercent, fileName, position, photoPathList.size(), uploadStatus);
			previousPercent = realPercent;
		}else{
			Log.w( "FBUploadService", "just pause update notification to avoid status bar is frozen");
		}	
	}		
}
