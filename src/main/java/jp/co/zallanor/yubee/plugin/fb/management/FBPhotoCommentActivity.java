/*
 * Photo variant of FBCommentActivity: the lifecycle overrides only log and delegate, while
 * onLoadData fetches the photo for mObjectID with mAccessToken and fills the title, the comment
 * list, the header count and the see-more button. After that it starts avatar loading from index 0
 * and launches the thumbnail and liked-by tasks. onPostComment posts a comment on the photo and
 * returns its id. When a timeout handler is given, its counter is started before the fetch and
 * stopped on each exit path: no photo, success, or an exception.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.os.Bundle;

import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.dpf.fb.utils.Def;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

public class FBPhotoCommentActivity extends FBCommentActivity {
	private static final String TAG = "FBPhotoCommentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
    
    @Override
    protected void onLoadData(TimeOutHandler timeOut) {

        Log.i(TAG, "onLoadData");
        FBPhotoInfo photoInfo = null;
    	// The timeout handler is optional; with null, the load runs without a counter.
    	if (timeOut != null) {
    		timeOut.setTimeOutDelay(Def.TIME_OUT_COMMENT_MODE);
    		timeOut.startTimeOutCounter();
    	}
    	
        try {
            photoInfo = mFbInterface.getPhotoInfo(mAccessToken, mObjectID);
            if (null == photoInfo) {
                Log.w(TAG, "photoInfo is null, don't set data now!");
                setVisibleNoData(true);
                if (timeOut != null) {
                    timeOut.stopTimeOutCounter();
                }
            } else {
            	setObjectTitle(photoInfo.getDescripton());
            	
                mCommentList = photoInfo.getCommentPhoto();
                // The list is passed on even when it is null; only the see-more button and the
                // header count below depend on it being non-null.
                setCommentListItems(mCommentList, null);
                if (null != mCommentList) {
                    // For example, 25 comments show the see-more button and 24 hide it.
                    if(mCommentList.size() >= 25){
                        setVisibleSeeMoreBtn(true);
                    } else {
                        setVisibleSeeMoreBtn(false);
                    }
                    setNumberCommentHeader(mCommentList.size());
                }
                
                notifyDataSetChanged();
                notifyDataSetChanged();
                showProgressDlg(false);
                loadAvatarCommentList(0);
                // The normal-size thumbnail is preferred and the average one is the fallback; if
                // both are missing, the task is given a null link.
                FBPhotoThumbnail thumbnailOriginal = photoInfo.getThumbnailNormal();
                if (null == thumbnailOriginal) {
                	thumbnailOriginal = photoInfo.getThumbnailAverage();
                }
                
                (new LoadImageThumbnailTask(thumbnailOriginal == null ? null : thumbnailOriginal.getThumbnailLink())).execute();
                (new LoadUserLikeObjectTask()).execute();
                
            	if (timeOut != null) {
            		timeOut.stopTimeOutCounter();
            	}
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception happen!");
            e.printStackTrace();
            setVisibleNoData(true);
            if (timeOut != null) {
                timeOut.stopTimeOutCounter();
            }
        }
    }
    
    @Override
    protected String onPostComment(String aComment, TimeOutHandler timeOutHandler) {
        String commentID = null;
        Log.i(TAG, "onPostComment");
        try {
			// Exceptions are caught here, so the method returns null both when the call throws and
			// when it returns null itself.
			commentID = mFbInterface.createCommentToPhoto(mAccessToken, mObjectID, aComment, timeOutHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return commentID;
    }
   
}
