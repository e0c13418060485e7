/*
 * Lets the user mark Facebook albums for the slideshow. Selecting an album fetches its photos and
 * inserts them into the local slideshow table, and unselecting deletes that album's rows. Each
 * album's check mark is then recomputed from what the table holds. Both actions run on a new
 * thread with the progress dialog shown, and failures reach the UI as message codes on
 * mHandlerSelector. The fetch is guarded by mTimeOutHandler. Opening an album leads to
 * FBPhotoSelector, and the slideshow, account and upload menu entries are removed.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

import java.io.FileNotFoundException;

import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoAlbumFBInfo;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * Managing the function to select the album on Facebook plugin
 * @see FBAlbumActivity
 */
public class FBAlbumSelector extends FBAlbumActivity {
    
    private static final String TAG = "FBAlbumSelector";
    private SlideshowFBDBUtil mSlideshowFBUtil;
    

    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The helper is built before super.onCreate, so it already exists for any parent step
        // during creation; its constructor reads the signed-in account.
        mSlideshowFBUtil = new SlideshowFBDBUtil(this);
        super.onCreate(savedInstanceState);
        setEnableSlideshow(false);
        
        mPhotoAlbumAdapter.setEnabledCheckIcon(true);
    }
    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#onLoadAlbumList()
     */
    protected void onLoadAlbumList() {
        Log.i(TAG, "onLoadAlbumList");
        // Check marks are recomputed after the parent has filled the adapter, so loaded albums
        // reflect the slideshow table.
        super.onLoadAlbumList();
        updateSelection();
    }
    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#onResumeRoot()
     */
    protected void onResumeRoot() {
        Log.i(TAG, "onResumeRoot");
        super.onResumeRoot();
        updateSelection();
    }
    
    /**
     * Sets each album's check mark. An album reporting zero photos is unselected without a query;
     * any other is selected only when checkIncludeSlideshowPhotos finds rows for its Facebook
     * album ID. A fresh helper is built on each call, so the account it reads is the current one.
     * It also runs from the workers' finally blocks, on those threads.
     */
    private void updateSelection(){
        Log.i(TAG, "updateSelection");
        mSlideshowFBUtil = new SlideshowFBDBUtil(this);
        int count = mPhotoAlbumAdapter.getCount();
        if(count != 0){
            for(int i = 0; i < mPhotoAlbumAdapter.getCount(); i++){
                PhotoAlbumFBInfo photoAlbumInfo = (PhotoAlbumFBInfo) mPhotoAlbumAdapter.getItem(i);
                if(photoAlbumInfo != null){
                    if(photoAlbumInfo.getCount() == 0){
                        photoAlbumInfo.setSelected(false);
                        notifyDataChanged();
                    }else{
                        String albumID = photoAlbumInfo.getFacebookAlbumInfo().getAlbumID();
                        boolean result = mSlideshowFBUtil.checkIncludeSlideshowPhotos(albumID);
                        photoAlbumInfo.setSelected(result);
                        notifyDataChanged();
                    }
                }
            }
        }
    }
    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle(R.string.menu);

        // Both entries are disabled when no album is held in mSelectedAlbum or its photo count is
        // zero or less.
        boolean isEmpty = mSelectedAlbum == null || mSelectedAlbum.getCount() <= 0;
        menu.add(0, MenuDef.MENU_SELECT_FOLDER, 0, getString(R.string.menu_select)).setEnabled(!isEmpty);
        menu.add(0, MenuDef.MENU_UNSELECT_FOLDER, 0, getString(R.string.menu_unselect))
                .setEnabled(!isEmpty);
    }

    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#onContextItemSelected(android.view.MenuItem)
     */
    public boolean onContextItemSelected(MenuItem item) {
        // The parent handles the item first, and this method then reports every item as consumed,
        // even ids it doesn't match.
        super.onContextItemSelected(item);
        switch (item.getItemId()) {
        case MenuDef.MENU_SELECT_FOLDER:
            onSelectAlbum((PhotoAlbumFBInfo) mSelectedAlbum);
            break;
        case MenuDef.MENU_UNSELECT_FOLDER:
            onUnSelectAlbum((PhotoAlbumFBInfo) mSelectedAlbum);
            break;
        }
        return true;
    }
    
    /**
     * On a new thread, this starts the timeout, fetches the album's photos, wraps each as a
     * PhotoFBInfo and inserts the batch into the slideshow table. An empty result or
     * FileNotFoundException sends code 2, the album-missing toast. Other exceptions and
     * OutOfMemoryError send code 3, the network error dialog.
     */
    protected void onSelectAlbum(final PhotoAlbumFBInfo photoAlbumInfo) {
        Log.d(TAG, "on action select album");
        showProgressDlg(true);
        new Thread(new Runnable() {

            public void run() {
                try {
                    mTimeOutHandler.startTimeOutCounter();
                    String albumID = photoAlbumInfo.getFacebookAlbumInfo().getAlbumID();
                    FBPhotoList fbPhotoList = new FBPhotoList();
                    if(albumID != null){
                        fbPhotoList = mFbController.getPhotoList(mAccount.getUserID(),
                                mAccount.getAuth(), albumID, mTimeOutHandler);
                        mTimeOutHandler.stopTimeOutCounter();
                        //in case: no photo in album
                        if (fbPhotoList == null ||
                                fbPhotoList.size() == 0) {
                            Log.e(TAG, "picasa mPicasaPhotoList is null or "
                                    + "empty after parsing. return");

                            // When the timeout has already fired, mTimeOutHandler has sent code 3,
                            // so returning here keeps a second message from following it.
                            if (mTimeOutHandler.isTimeOut()) {
                                return;
                            }
                            mTimeOutHandler.stopTimeOutCounter();
                            mHandlerSelector.sendEmptyMessage(2);
                            return;
                        } else {
                            PhotoInfoList photoInfoList = new PhotoInfoList();
                            for(FBPhotoInfo fbPhotoInfo : fbPhotoList) {
                                // Each photo carries this album's info, so its stored row gets the
                                // album_id and album_name that the album-based check and delete
                                // work by.
                                fbPhotoInfo.setAlbumInfo(photoAlbumInfo.getFacebookAlbumInfo());
                                PhotoFBInfo photoInfo = new PhotoFBInfo();
                                photoInfo.setFacebookPhotoInfo(fbPhotoInfo);
                                photoInfoList.add(photoInfo);
                            }
                            // A failed insert is only logged; the finally block still hides the
                            // dialog and refreshes the marks.
                            boolean result = mSlideshowFBUtil.insertPhotoList(photoInfoList);
                            if (!result){
                                Log.e(TAG, "insert all photos of album + "
                                                + photoAlbumInfo.getAlbumName() + ", FAIL");
                                return;
                            }
                        }
                    } else {
                        Log.e(TAG, "album id is null.");
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showProgressDlg(false);
                    notifyDataChanged();
                    if (mTimeOutHandler.isTimeOut()) {
                        return;
                    }
                    mTimeOutHandler.stopTimeOutCounter();
                    mHandlerSelector.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    showProgressDlg(false);
                    Log.d(TAG, "exception load photoinfo list : " + e.toString());
                    mTimeOutHandler.stopTimeOutCounter();
                    mHandlerSelector.sendEmptyMessage(3);
                } catch (OutOfMemoryError e) {
                    showProgressDlg(false);
                    e.printStackTrace();
                    mTimeOutHandler.stopTimeOutCounter();
                    mHandlerSelector.sendEmptyMessage(3);
                } finally {
                    showProgressDlg(false);
                    updateSelection();
                }
            }
        }).start();
    }
    
    /**
     * On a new thread and with no timeout, this deletes the slideshow rows for this album's ID. A
     * failed delete is only logged, and an exception ends the run early, but finally still hides
     * the dialog and refreshes the marks.
     */
    protected void onUnSelectAlbum(final PhotoAlbumFBInfo photoAlbumInfo) {
        Log.d(TAG, "on action unselect album");
        showProgressDlg(true);
        new Thread(new Runnable() {

            public void run() {
                try {
                    String albumID = photoAlbumInfo.getFacebookAlbumInfo().getAlbumID();
                    boolean result = mSlideshowFBUtil.delelePhotosInAlbum(albumID);
                    if (!result) {
                        Log.e(TAG, "Delete photos in album=" + albumID + ", FAIL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();    
                    return;
                } finally {
                    showProgressDlg(false);
                    updateSelection();
                }
                
            }
        }).start();
    }
    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#allowKillPreviousActivities()
     */
    protected boolean allowKillPreviousActivities() {
        return false;
    }
    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#onCreateOptionsMenu(android.view.Menu)
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // The parent's menu is built first, then the slideshow, account setting and upload entries
        // are taken out of it.
        menu.removeItem(MenuDef.MENU_SLIDESHOW);
        menu.removeItem(MenuDef.MENU_ACCOUNT_SETTING);
        menu.removeItem(MenuDef.MENU_UPLOAD);

        return true;
    }
    
    /**
     * @see jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity#updateContentView(android.content.Intent)
     */
    @Override
    protected void updateContentView(Intent data) throws Exception {
        
        // The intent is retargeted to FBPhotoSelector before the parent handles it, so opening an
        // album from here goes to that screen.
        data.setClass(this, FBPhotoSelector.class);
        
        super.updateContentView(data);
    }
    
    /**
     * As a field, this is bound to the looper of the thread that constructs the activity, so its
     * UI work runs there and not on the workers. Code 2 shows the album-missing toast and code 3
     * the network error dialog; other codes are ignored.
     */
    private Handler mHandlerSelector = new Handler() {
        /*
         * (non-Javadoc)
         * 
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage");
            switch (msg.what) {
            case 2:
                showProgressDlg(false);
                Toast
                        .makeText(getBaseContext(),
                                getString(R.string.msg_album_not_exits), Toast.LENGTH_LONG)
                        .show();
                break;
            case 3:
                showProgressDlg(false);
                createAbnormalDialog(getString(R.string.title_error),
                        getString(R.string.msg_network_error));
                break;
            default:
                break;
            }
        }
    };

    /**
     * Timeout handler for checking connection time out to server
     * 
     * @see com.soldarix.lib.util.TimeOutHandler
     */
    private TimeOutHandler mTimeOutHandler = new TimeOutHandler() {
        // Fires when the counter expires before being stopped and posts code 3 for the network
        // error dialog; onSelectAlbum checks isTimeOut so it does not post again.
        protected void onTimeOutEventCome() {
            Log.i(TAG, "mTimeOutHandler: onTimeOutEventCome");
            mHandlerSelector.sendEmptyMessage(3);
        }
    };
    
}
