/*
 * Carries the data for one upload job: target album, account, local photo paths, per-photo info,
 * context, job id, progress notification and controller. The full constructor stores each value
 * through its setter, and nothing is checked or derived. FBUploadService builds one in
 * loadAllThreadtoUpload and hands it to an FBThreadUploading.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Context;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;

import java.util.ArrayList;

public class FBUploadItem {
	private FBAlbumInfo mAlbumInfo = new FBAlbumInfo();
	private FBAccount mUserAcc = new FBAccount();
	private ArrayList<String> mPhotoPath = new ArrayList<String>();
	private ArrayList<FBPhotoInfo> mPhotoList = new ArrayList<FBPhotoInfo>();
	private Context mContext;
	private int mId;
	private FBUploadNotification mNotification;
	private FBController mFBcontroller;
	/**
	 * Leaves album, account and both lists as new empty objects, context, notification and
	 * controller null, and id 0.
	 */
	public FBUploadItem() {	}
	
	public FBUploadItem(Context mContext, FBAlbumInfo mAlbumInfo, FBAccount mUserAcc, 
			ArrayList<String> mPhotoPath, ArrayList<FBPhotoInfo> mPhotoList, int mId, FBUploadNotification mNotification, FBController fbController){
		
		this.setAlbumInfo(mAlbumInfo);
		this.setUserAcc(mUserAcc);
		this.setPhotoPath(mPhotoPath);
		this.setPhotoList(mPhotoList);		
		this.setContext(mContext);
		this.setId(mId);
		this.setNotification(mNotification);
		this.setFBController(fbController);

	}
	public void setAlbumInfo(FBAlbumInfo mAlbumInfo) {
		this.mAlbumInfo = mAlbumInfo;
	}
	public FBAlbumInfo getAlbumInfo() {
		return mAlbumInfo;
	}
	public void setUserAcc(FBAccount mUserAcc) {
		this.mUserAcc = mUserAcc;
	}
	public FBAccount getUserAcc() {
		return mUserAcc;
	}
	/**
	 * Setters keep the caller's reference rather than a copy, so these lists are the same objects
	 * the service passes from its own fields, and later changes on either side are seen by both.
	 */
	public void setPhotoPath(ArrayList<String> mPhotoPath) {
		this.mPhotoPath = mPhotoPath;
	}
	public ArrayList<String> getPhotoPath() {
		return mPhotoPath;
	}
	public void setPhotoList(ArrayList<FBPhotoInfo> mPhotoList) {
		this.mPhotoList = mPhotoList;
	}
	public ArrayList<FBPhotoInfo> getPhotoList() {
		return mPhotoList;
	}	
	public void setContext(Context mContext) {
		this.mContext = mContext;
    }
	public Context getContext() {
		return mContext;
    }
	public void setId(int mId) {
		this.mId = mId;
    }	
	public int getId() {
		return mId;
    }
	public void setNotification(FBUploadNotification mNotification) {
		this.mNotification = mNotification;
    }
	public FBUploadNotification getNotification() {
		return mNotification;
    }
	public void setFBController(FBController controller) {
		this.mFBcontroller = controller;
    }
	public FBController getFBController() {
		return mFBcontroller;
    }

}
