package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Context;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.management.upload.UploadNotification;
import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * Plugs Facebook data into the shared upload notification. Cancel requests and the success count
 * go straight to the controller given here, so that controller must not be null.
 */
public class FBUploadNotification extends UploadNotification{
	public FBUploadNotification(Context context, int notificationID, FBController fbController){
		super(context, notificationID);		
		mFBController = fbController;
	}
	/**
	 * Field initializers run after super(...) returns but before the constructor body, so this
	 * null never overwrites fbController. It is still null while the super constructor runs.
	 */
	private FBController mFBController	= null;
	
    @Override
	protected void setCancelUploading(boolean mStatus) {
    	mFBController.setCancelUploading(mStatus);
	}
	@Override
	protected int getSuccessfulUploadNumber() {
		if(mFBController!=null) Log.d("getSuccessfulUploadNumber", "=="+"getSuccessfulUploadNumber"+"==> (mFBController!=null)");
		return mFBController.successfulNumber;
	}
	@Override
	protected int getIconNotification() {
		return R.drawable.fb_icon_upload;
	}
}
