package jp.co.zallanor.yubee.plugin.fb.management;

import android.os.Bundle;

import com.soldarix.dpf.fb.controller.FBBuildURL;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.utils.Def;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * This class gives comments for a album on Facebook.
 * 
 * @see FBCommentActivity
 */
public class FBAlbumCommentActivity extends FBCommentActivity {
    /*
     * Constants
     */
    private static final String TAG = "FBAlbumCommentActivity";

    /**
     * information of a album on Facebook
     * 
     * @see com.soldarix.dpf.fb.data.FBAlbumInfo
     */
    private FBAlbumInfo mFBAlbumInfo = null;
    
    /**
     * Holds the album loaded by onLoadData. It stays null until a load succeeds.
     */
    private FBAlbumInfo mAlbumInfo;

    // ======================================================================
    // METHODS
    // ======================================================================

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        if (!mIsNotification) {
            // change background of image thumbnail
            mImageObject.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.item_bg));
        }
    }

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Load infomation of a album on Facebook, include: - List of comments -
     * Thumbnail URL - Number of like - Number of comments
     * 
     * @see com.soldarix.dpf.fb.data.FBAlbumInfo
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onLoadData(com.soldarix.lib.util.TimeOutHandler)
     */
    @Override
    protected void onLoadData(TimeOutHandler timeOut) {
        Log.i(TAG, "onLoadData");

        // for check timeout
        if (timeOut != null) {
            // The counter starts before the network fetch. Every exit below (null album, success,
            // exception) stops it again.
            timeOut.setTimeOutDelay(Def.TIME_OUT_COMMENT_MODE);
            timeOut.startTimeOutCounter();
        }

        try {
            mAlbumInfo = mFbInterface.getAlbumInfo(mAccessToken, mObjectID);
            // A null album shows the empty state and returns before the avatar, thumbnail and like
            // tasks are started.
            if (mAlbumInfo == null) {
                Log.w(TAG, "albumInfo is null, don't set data now!");
                setVisibleNoData(true);

                // Explicitly stop counting timeout for preventing it when thread
                // joining in destroy mode.
                if(timeOut != null){
                 timeOut.stopTimeOutCounter();
                }
                return;
            } else {
                // set object title
                setObjectTitle(mAlbumInfo.getAlbumName());

                // set list comments for adapter
                mCommentList = mAlbumInfo.getCommentAlbum();
                setCommentListItems(mCommentList, null);
                // A null comment list is still handed to the adapter, but the see-more button and
                // the header count keep their previous state.
                if (mCommentList != null) {
                    Log.d(TAG, "mCommentList.size():" + mCommentList.size());
                    // check to show see more button if number of comments is
                    // at least 25.
                    if (mCommentList.size() >= 25) {
                        setVisibleSeeMoreBtn(true);
                    } else {
                        setVisibleSeeMoreBtn(false);
                    }

                    // display the number of comments in header
                    setNumberCommentHeader(mCommentList.size());
                }

                // notify data change
                notifyDataSetChanged();

                // stop show progress
                showProgressDlg(false);

                // load avatar
                loadAvatarCommentList(0);

                // load thumbnail and display
                new LoadImageThumbnailTask(
                        FBBuildURL.getUrlCoverPictureOfAlbum(mAccessToken,
                                mAlbumInfo.getCover_photo())).execute();

                // load user like and display
                new LoadUserLikeObjectTask().execute();

                // for check timeout
                if (timeOut != null) {
                    // The counter stops once the background tasks are launched, not when they
                    // finish.
                    timeOut.stopTimeOutCounter();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception happen!");
            e.printStackTrace();
            setVisibleNoData(true);

            // for check timeout
            if (timeOut != null) {
                timeOut.stopTimeOutCounter();
            }
        }
    }

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onPostComment(java.lang.String, com.soldarix.lib.util.TimeOutHandler)
     */
    @Override
    protected String onPostComment(String commentMessage,
            TimeOutHandler timeOutPostCommentTask) {
        // A failed post is logged and returns null. The exception is not propagated to the caller.
        Log.i(TAG, "onPostComment");
        String result = null;
        try {
            result = mFbInterface.createCommentToAlbum(mAccessToken, mObjectID,
                    commentMessage, timeOutPostCommentTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBCommentActivity#onClickImageObject()
     */
    @Override
    protected void onClickImageObject() {
        Log.i(TAG, "onClickImageObject");

        // set photo activity show comment mode
        FBAlbumActivity.isStartPhotoListFromCommentMode = true;

        // The flag is a static on FBAlbumActivity, so it remains set after this activity finishes.
        finish();
    }
}// end FBAlbumCommentActivity
