/*
 * Uploads photos to Facebook as the uploadPhoto step of an upload thread. The constructor stores
 * an upload item and its controller; uploadPhoto hands the item's album, account, photo path and
 * photo list to that controller in one call, logs the returned flag and prints any exception
 * instead of rethrowing it.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Context;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.management.upload.ParentThreadUploading;

/**
 * the class used for uploading photos to Facebook in an upload thread
 *
 */
public class FBThreadUploading extends ParentThreadUploading
{

	/**mUploadItem variable*/
	private FBUploadItem mUploadItem;
	
	/**mFBController variable*/
	public FBController mFBController = null;
	
	/**
	 * Sets neither the item nor the controller.
	 */
	public FBThreadUploading()
	{
	}
	
	/**
	 * 
	 * @param mContext
	 * @param uploadItem
	 */
	public FBThreadUploading(Context mContext, FBUploadItem uploadItem) 
	{
		super(mContext);
		setUploadItem(uploadItem);
		// The controller is read once here, so a later setUploadItem call does not replace it.
		mFBController = uploadItem.getFBController();
	}
	
	/**
	 * 
	 * @return mUploadItem
	 */
	public FBUploadItem getUploadItem() {
		return mUploadItem;
	}
	
	/**
	 * 
	 * @param uploadItem
	 */
	public void setUploadItem(FBUploadItem uploadItem) {
		this.mUploadItem = uploadItem;
	}
	
	@Override
	protected void uploadPhoto() 
	{
		Log.d("FBThreadUploading", "--->START ----uploadPhoto");
		try 
		{
		boolean isResult = mFBController.uploadPhotoFB(getUploadItem().getAlbumInfo(), getUploadItem().getUserAcc(), getUploadItem().getPhotoPath(), getUploadItem().getPhotoList());
		Log.d("FBThreadUploading", "result is "+ isResult);
	
		} catch (Exception e) 
		{
			// Failures end here, so uploadPhoto always returns normally.
			e.printStackTrace();
		}
		
	}

}
