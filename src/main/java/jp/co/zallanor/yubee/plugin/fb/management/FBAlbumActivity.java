/*
 * Lists the albums of the signed-in FB account, or of a friend when an FB_FRIEND_ID extra is
 * present, on top of PhotoAlbumActivity, and adds album actions: open the photo list, run a
 * slideshow, comment, share a shortened album link, save the album to the SD card, and upload.
 * onResume checks for an account and opens the account setting screen when there is none; an OK
 * result from that screen starts loadAlbumList. onLoadAlbumList fetches the albums under a
 * timeout, fills the adapter, reconciles the slideshow DB and posts a numeric message to mHandler.
 * loadThumbnails then fetches each album's cover. mAlbumFBInfo holds the album last long-pressed
 * or opened and is read by the context-menu actions; the mIsPaused and mIsDestroyed flags gate the
 * thumbnail loop.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.FBBuildURL;
import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.lib.image.ImageInfoUtil;
import com.soldarix.lib.net.HTTPSUtils;
import com.soldarix.lib.util.BitmapUtil;
import com.soldarix.lib.util.FileUtils;
import com.soldarix.lib.util.FlushedInputStream;
import com.soldarix.lib.util.ImageOperation;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.SDCardUtil;
import com.soldarix.lib.util.TimeOutHandler;
import com.soldarix.lib.util.WifiUtil;
import com.soldarix.lib.views.ToastMini;

import java.io.File;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.common.ESlideshowMode;
import jp.co.zallanor.yubee.data.common.EYubeeMode;
import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;
import jp.co.zallanor.yubee.filebrowser.SDCardFileManager;
import jp.co.zallanor.yubee.management.PhotoAlbumActivity;
import jp.co.zallanor.yubee.management.PhotoAlbumItemView;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoAlbumFBInfo;
import jp.co.zallanor.yubee.plugin.fb.slideshow.FBSlideshowActivity;
import jp.co.zallanor.yubee.plugin.fb.upload.FBUploadActivity;
import jp.co.zallanor.yubee.plugin.fb.user.FBAccountSettingActivity;
import jp.co.zallanor.yubee.utils.BitlyAndroidApi;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.MenuDef;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

public class FBAlbumActivity extends PhotoAlbumActivity
{
    private static final String TAG = "FBAlbumActivity";
    
    /**
     * Intent extra keys; FB_FRIEND_ID is read in getAccountInfo and passed on to every child
     * screen, so that screen works on the friend's albums instead of the user's.
     */
    public static final String FB_FRIEND_ID = "fb.friend.id";
    public static final String FB_USER_ID = "fb.user.id";
    public static final String FB_ALBUM_ID = "fb.album.id";
    public static final String FB_ALBUM_NAME = "fb.album.name";
    public static final String FB_ACCESS_TOKEN = "fb.access.token";
    /**
     * Request code for the account setting screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_FB_ACC_SETTING = 11;

    /**
     * Last album list fetched by onLoadAlbumList; syncDB and onStartSlideshow both read it, so it
     * must be set before either runs.
     */
    private FBAlbumList mAlbumList = null;
    protected FBInterface mFbController = null;
    /**
     * Filled by getAccountInfo and used only to copy out the user ID and token; mFbAccount below
     * holds the same controller account but only for the null checks in onResume and
     * onActivityResult.
     */
    protected FBAccount mAccount;
    private FBAccount mFbAccount = null;
    
    private ProgressDialog mProcessingMessage = null;
    private SlideshowFBDBUtil mSlideshowFBUtil;
    private ToastMini toastMini = null;
    /**
     * Album the user last long-pressed or opened; the context-menu actions and
     * onStartPhotoListFromCommentMode read it and assume it has already been set.
     */
    private PhotoAlbumFBInfo mAlbumFBInfo = null;
    private String mUserID = null;
    private String mFriendID = null;
    private String mAccessToken = null;
    
  //-------------------------------------------------------------------------
    // DATA MEMBER (comment mode)  
    //-------------------------------------------------------------------------
    public static boolean isStartPhotoListFromCommentMode = false;

    
    /**
     * Passed to getAlbumList; if the fetch runs past its limit, it posts message 3, the same code
     * used for a missing Wi-Fi connection and for a failed fetch.
     */
    private TimeOutHandler mTimeOutGetAlbumList = new TimeOutHandler()
    {
        @Override
        protected void onTimeOutEventCome()
        {
            Log.i(TAG, "mTimeOutGetAlbumList: onTimeOutEventCome");
            mHandler.sendEmptyMessage(3);
        }
    };
    
    //...................................................................................................................
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The controller and the DB helper are created before super.onCreate, so they are already
        // non-null if the base class calls an override while it is being created.
        Log.d(TAG, "onCreate");
      //Init FBController
        mFbController = new FBController(this);
        mSlideshowFBUtil = new SlideshowFBDBUtil(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_facebook));
        toastMini = new ToastMini(this);
    }

    //...................................................................................................................
    private void getAccountInfo()
    {
        // Takes the user ID and token from the controller's current account; if there is no
        // account, both keep their earlier values, which may still be null. The friend ID comes
        // from the launching intent and is null when the extra is absent.
        Log.i(TAG, "getAccountInfo");

        mAccount = mFbController.getUserAccount();
        Log.d(TAG, "mAccount");
        if (mAccount != null)
        {
            mUserID = mAccount.getUserID();

            mAccessToken = mAccount.getAuth();
        }

        Intent intent = this.getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                mFriendID = bundle.getString(FBAlbumActivity.FB_FRIEND_ID);
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Starts from the base menu, drops search and settings, and adds upload only in
        // FATHER_MODE.
        super.onCreateOptionsMenu(menu);
        menu.removeItem(MenuDef.MENU_SEARCH);
        EYubeeMode yubeeMode = YubeePhotoFrame.getYubeeMode(this);
        if(yubeeMode == EYubeeMode.FATHER_MODE)
        {
            menu.add(Menu.NONE, MenuDef.MENU_UPLOAD, Menu.NONE, getString(R.string.menu_upload))
                .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_upload));
        }
        menu.removeItem(MenuDef.MENU_SETTING);
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "--> START onKeyDown");
        // Setting mIsPaused before the base handles back makes the wait loop in loadThumbnails
        // stop reading new paths while it waits.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            mIsPaused = true;
            this.stopLoadingThumbnails();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The base handles its own items first; this method always returns true, so the event
        // counts as consumed whatever was chosen.
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case MenuDef.MENU_UPLOAD:
                onOpenUploadFB();
                break; 
            
            default:
                break;
        }
        return true;
    }
    
    private void onOpenUploadFB()
    {
        Intent intent = new Intent(this, FBUploadActivity.class);
        startActivity(intent);
    }
    //...................................................................................................................
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.menu);
        // The album actions are added only in FATHER_MODE; in any other mode the menu has just its
        // header.
        if(YubeePhotoFrame.getYubeeMode(this) == EYubeeMode.FATHER_MODE)
        {
            menu.add(Menu.NONE, MenuDef.MENU_TAKE_COMMENT_ALBUM, Menu.NONE, getString(R.string.menu_take_comment_title));
            menu.add(Menu.NONE, MenuDef.MENU_SEND_TWITTER_ALBUM, Menu.NONE, getString(R.string.menu_send_twitter_title));
            menu.add(Menu.NONE, MenuDef.MENU_SAVE_ALBUM, Menu.NONE, getString(R.string.menu_save_title));
        }
        
    }
    //...................................................................................................................
    /**
     * this method interacts with context menu
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Check selected item of context menu
        switch (item.getItemId())
        {
            case MenuDef.MENU_SEND_TWITTER_ALBUM:
            {
                Log.d(TAG, "Select MENU_SEND_TWITTER");
                onUploadTwitter();
                break;
            }
            
            case MenuDef.MENU_SAVE_ALBUM:
            {
                Log.d(TAG, "Select MENU_SAVE_ALBUM");
                onSaveAlbumtoSdcard();
                break;
            }
            
            case MenuDef.MENU_TAKE_COMMENT_ALBUM:
            {
                Log.d(TAG, "Select MENU_TAKE_COMMENT_ALBUM");
                onTakeComment();
                break;
            }

            default:
                break;
        }
        // Each case has already run its action, and the base then gets the same item for its own
        // handling.
        return super.onContextItemSelected(item);
    }
  //...................................................................................................................
    private void onUploadTwitter()
    {
        Log.i(TAG, "onUploadTwitter");
        String sharePath = null;
        try
        {
            // Shortens the album link before sharing; any failure, including a null mAlbumFBInfo,
            // is swallowed and leaves sharePath null, which is then passed to startShareTwitter
            // unchanged.
            BitlyAndroidApi bitlyShorter = new BitlyAndroidApi();
            bitlyShorter.setUp();
            Log.d(TAG, "Link album:" + mAlbumFBInfo.getFacebookAlbumInfo().getLinkAlbum());
            sharePath = bitlyShorter.GetShortUrlAsShouldBeUsed(mAlbumFBInfo.getFacebookAlbumInfo().getLinkAlbum());
            Log.d(TAG, "sharePath:" + sharePath);
        } 
        catch (Exception e)
        {
            
        }
        YubeePhotoFrame.startShareTwitter(this,sharePath);
    }
    private void onSaveAlbumtoSdcard()
    {
        // Checks run in order: no mounted card gives a toast; a missing album does nothing; an
        // album with zero photos gives a toast. Only then is a folder picker started, and its
        // result comes back under REQUEST_CODE_SAVE_ALBUM.
        if (!SDCardUtil.checkSDCardMounted())
        {
            Toast.makeText(this, getString(R.string.msg_no_sdcard), Toast.LENGTH_SHORT).show();
        }
        else if (mAlbumFBInfo!= null && mAlbumFBInfo.getFacebookAlbumInfo() != null)
        {   
            if (mAlbumFBInfo.getFacebookAlbumInfo().getNumPhotos() == 0)
            {
                Toast.makeText(this, getString(R.string.Album_is_empty), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent(this, SDCardFileManager.class);
                startActivityForResult(intent, Def.REQUEST_CODE_SAVE_ALBUM);
            }
        }
    }
    
    //...................................................................................................................
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        switch (requestCode)
        {
            case REQUEST_CODE_FB_ACC_SETTING:
            {
                Log.d(TAG, "back from fb acc setting screen, result code " + resultCode);
                // Any result other than OK closes this screen, because the album list cannot load
                // without an account.
                if (resultCode != RESULT_OK)
                {
                    finish();
                    return;
                }
                
                //update album list
                //get the new selected FB account
                try
                {
                    // Reads the account again, since the setting screen may have chosen a
                    // different one.
                    mFbAccount = mFbController.getUserAccount();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                if (mFbAccount == null)
                {
                    Log.e(TAG, "selected picasa acc is null, just finish to back again");
                    finish();
                }
                else
                {
                    //reload through loadAlbumList, which runs onLoadAlbumList on a worker
                    try
                    {
                        loadAlbumList();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    } 
                }
                break;
            }
            
            case Def.REQUEST_CODE_SAVE_ALBUM:
            {
                if (data != null)
                {
                    // The picker returns the chosen folder in the current_directory extra; an
                    // empty or missing value makes the save step do nothing and show no message.
                    final String currentDirectory = data.getStringExtra("current_directory");
                    if (!SDCardUtil.checkSDCardMounted())
                    {
                        Log.d(TAG, "mounted");
                        Toast.makeText(this, R.string.msg_no_sdcard, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    File sdCardDirectory = Environment.getExternalStorageDirectory();
                    if (sdCardDirectory.canWrite())
                    {
                        if (!TextUtils.isEmpty(currentDirectory))
                        {
                            final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                            // Uses doubles because two int counts multiplied can overflow: for
                            // example, 1,000,000 blocks of 4096 bytes is 4,096,000,000, above
                            // Integer.MAX_VALUE.
                            double sdAvailSize = (double) statFs.getAvailableBlocks() * (double) statFs.getBlockSize();
                            if (sdAvailSize > 0.0)
                            {
                                Log.i(TAG, "currentDirectory:" + currentDirectory);
                                // Assumes mAlbumFBInfo was set by the long press that opened the
                                // context menu.
                                FBAlbumInfo albumInfo = this.mAlbumFBInfo.getFacebookAlbumInfo();
                               
                                if (albumInfo != null)
                                {
                                    SaveFBAlbumToSDCardTask save = new SaveFBAlbumToSDCardTask(FBAlbumActivity.this,
                                        currentDirectory);
                                    save.setFBAlbumInfo(albumInfo);
                                    // The album owner ID is the friend's when one was given,
                                    // otherwise the user's; the token is the same in both cases.
                                    if(this.mFriendID == null)
                                        save.execute(mUserID, mAccessToken);
                                    else
                                        save.execute(mFriendID, mAccessToken);
                                }
                            }
                            else
                            {
                                Toast.makeText(this, R.string.msg_sdcard_full, Toast.LENGTH_LONG).show();
                                Toast.makeText(this, R.string.text_save_unsuccessful, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.text_save_sdcard_error, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            
            default:
                break;
        }
    }
  //...................................................................................................................
    private void onTakeComment()
    {
        // Passes the album ID under fb_object_id_key, plus the friend ID, so comments are read and
        // posted for the long-pressed album.
        Intent intent = new Intent(this, FBAlbumCommentActivity.class);
        intent.putExtra("fb_object_id_key", mAlbumFBInfo.getFacebookAlbumInfo().getAlbumID()); 
        intent.putExtra(FB_FRIEND_ID, mFriendID);
        this.startActivity(intent);
    }
    //...................................................................................................................
    private void showFBProcessDialog(final boolean isShow, final String message, final String title)
    {
        // Posts to the UI thread so a worker thread can call it. Each show creates a new dialog
        // that cannot be cancelled and replaces the field, so a hide dismisses only the most
        // recent one.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isShow)
                {
                    mProcessingMessage = new ProgressDialog(FBAlbumActivity.this);
                    mProcessingMessage.setCancelable(false);
                    mProcessingMessage.setTitle(title);
                    mProcessingMessage.setMessage(message);
                    mProcessingMessage.show();
                }
                else if (mProcessingMessage != null)
                {
                    mProcessingMessage.dismiss();
                }
            }
        });
    }
    //...................................................................................................................
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemLongClick(parent, view, position, id);
        if (view instanceof PhotoAlbumItemView)
        {
            // Records which album was pressed so the context-menu actions know their target.
            // Returning false leaves the long click unconsumed, so the list can still show the
            // context menu.
            mAlbumFBInfo = (PhotoAlbumFBInfo) this.mPhotoAlbumAdapter.getItem(position);
        }
        return false;
    }
    
    //...................................................................................................................
    @Override
    protected void actionSelectAlbum(int position)
    {
        Intent intent = new Intent(this, FBPhotoListActivity.class);
        intent.putExtra(FB_FRIEND_ID, mFriendID);
        // Also stored in mAlbumFBInfo, so onStartPhotoListFromCommentMode can reopen the same
        // album later.
        mAlbumFBInfo = (PhotoAlbumFBInfo) this.mPhotoAlbumAdapter.getItem(position);
        
        FBAlbumInfo albumFBInfo = mAlbumFBInfo.getFacebookAlbumInfo();
        if (albumFBInfo != null)
        {
            String albumId =  albumFBInfo.getAlbumID();
            try
            {
                intent.putExtra(FB_ALBUM_ID, albumId);
                intent.putExtra(FB_ALBUM_NAME, albumFBInfo.getAlbumName()); 
                // The photo list is shown through updateContentView instead of startActivity; if
                // the album has no FB info, nothing opens.
                updateContentView(intent);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    //...................................................................................................................
    @Override
    protected String getAlbumID(PhotoAlbumInfo photoAlbumInfo)
    {
        // Always null for this subclass; album IDs here come from getFacebookAlbumInfo instead.
        return null;
    }

    //...................................................................................................................
    @Override
    protected void onLoadAlbumList()
    {
        Log.i(TAG, "onLoadAlbumList");
        // Without Wi-Fi, message 3 is posted and no request is made.
        if (!WifiUtil.checkWifi(this))
        {
            mHandler.sendEmptyMessage(3);
            return;
        }
        this.getAccountInfo();
        // Needs a token and at least one owner ID. This return posts no message to mHandler, so
        // the screen gets no load result.
        if ((this.mUserID == null && this.mFriendID == null) || this.mAccessToken == null)
        {
            Log.e(TAG, "account info is null. cancel loading album list");
            return;
        }

        try
        {
            //use getAlbumList of fbCtr and set the result to mAlbumList
            if (this.mFriendID == null)
                mAlbumList = mFbController.getAlbumList(this.mUserID, this.mAccessToken, this.mTimeOutGetAlbumList, 0, 0);
            else
                mAlbumList = mFbController.getAlbumList(this.mFriendID, this.mAccessToken, this.mTimeOutGetAlbumList, 0, 0);
            
            // A null list sends message 1 without calling syncDB; getAlbumList has already stopped
            // the timeout counter.
            if (mAlbumList == null)
            {
                Log.e(TAG, "FB albumList is null after parsing. return");
                mHandler.sendEmptyMessage(1);
                return;
            }

            // Each album gets one thumbnail path: a cover-picture URL built from the token and
            // album ID. For example, 3 albums give 3 adapter items, each with one path, and
            // loadThumbnails fetches just that cover.
            if (mAlbumList.size() != 0)
            {
                // INFO: album info
                for (FBAlbumInfo albumInfo : mAlbumList)
                {
                    PhotoAlbumFBInfo photoAlbumInfo = new PhotoAlbumFBInfo();
                    photoAlbumInfo.setAlbumName(albumInfo.getAlbumName());
                    photoAlbumInfo.setCount(albumInfo.getNumPhotos());
                    photoAlbumInfo.setFacebookAlbumInfo(albumInfo);
                    ArrayList<String> thumbnailsPath = new ArrayList<String>();
                    //Album cover picture
                    Log.d(TAG, "albumInfo.getAlbumID():" + albumInfo.getAlbumID());
                    thumbnailsPath.add(FBBuildURL.getUrlCoverPictureOfAlbum(mAccessToken, albumInfo.getAlbumID()));
                    photoAlbumInfo.setThumbnailsPath(thumbnailsPath);
                    this.mPhotoAlbumAdapter.addItem(photoAlbumInfo);
                    // The adapter is refreshed after each album is added, not once after the loop.
                    notifyDataChanged();
                } 
                //after getting the album list, just sync it to DB
                syncDB();
                //after sync, just send handler to update UI
                Log.d(TAG, "load finish photo list, send handler");
                mHandler.sendEmptyMessage(0);
            }
            else
            {
                Log.i(TAG, "No album found");
                this.syncDB();
                mHandler.sendEmptyMessage(1);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "happen Exception when getting album list");
            e.printStackTrace();
            // If the timeout has already fired, its callback has already posted message 3;
            // checking first keeps the message from being sent twice.
            if (!mTimeOutGetAlbumList.isTimeOut())
            {
                mTimeOutGetAlbumList.stopTimeOutCounter();
                mHandler.sendEmptyMessage(3);
            }
        }
    }
    //...................................................................................................................
    private void syncDB()
    {
        Log.i(TAG, "syncDB");
        //stop time out counter first!
        mTimeOutGetAlbumList.stopTimeOutCounter();
        
        // sync SlideshowFBnfo data base
        boolean result = mSlideshowFBUtil.deletePhotosNoExistedInAlbumList(mAlbumList);
        // The helper receives the freshly loaded list, so the slideshow records are checked
        // against the albums that exist now.
        Log.d(TAG, "finish Sync DB slideshow, result=" + result);
    }

    //...................................................................................................................
    @Override
    protected Drawable getThumbnailForAlbumNoItem()
    {
        // Returns null, so loadThumbnails adds a null entry for an album with no thumbnail paths.
        return null;
    }

    //...................................................................................................................
    @Override
    public boolean isTherePhotosForSlideshow()
    {
        return super.isTherePhotosForSlideshow();
    }

    //...................................................................................................................
    @Override
    protected void onStartSlideshow()
    {
        // The list is handed to FBSlideshowActivity through a static backup before the start, so
        // the slideshow uses the albums already loaded here; mode ALL is sent as its ordinal.
        FBSlideshowActivity.backUpAlbumList(mAlbumList);
        Intent intent = new Intent(getApplicationContext(), FBSlideshowActivity.class);
        intent.putExtra("key_slideshow_mode", ESlideshowMode.ALL.ordinal());
        intent.putExtra(FB_FRIEND_ID, mFriendID);
        startActivity(intent);
    }

    //...................................................................................................................
    private void startFBAccSetting()
    {
        // Hides the progress indicator first, because the setting screen replaces this one until
        // its result returns.
        showProgressDlg(false);
        Intent i = new Intent(this, FBAccountSettingActivity.class);
        i.setAction("action.key.request.login");
        startActivityForResult(i, REQUEST_CODE_FB_ACC_SETTING);
    }
    
    //...................................................................................................................
    @Override
    protected void onResume()
    {
        Log.i(TAG, "onResume");
        super.onResume();
        
      //set FB title
        if (isRoot())
        {
            // The title is set only when this activity is the root; onResumeRoot sets it again
            // when the root comes back.
            setTitle(getString(R.string.title_facebook));
        }
        
      //check the FB acc only when not returning from comment mode
        if (isStartPhotoListFromCommentMode)
        {
            // The static flag is cleared before use so the album reopens only once per return from
            // comment mode. This path skips the account check below.
            isStartPhotoListFromCommentMode = false;
            this.onStartPhotoListFromCommentMode();
        }
        else
        {
            //check FB acc setting
            try
            {
                mFbAccount = mFbController.getUserAccount();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (mFbAccount == null)
            {
                Log.e(TAG, "selected account is null, go to setting acc now");
                // The adapter is cleared first so no albums from an earlier account stay visible
                // behind the setting screen.
                this.mPhotoAlbumAdapter.clear();
                startFBAccSetting();
                return;
            }
        }
    }

    //...................................................................................................................
    @Override
    protected void onPauseRoot()
    {
        super.onPauseRoot();
    }
    
    //...................................................................................................................
    @Override
    protected void onResumeRoot()
    {
        super.onResumeRoot();
        setTitle(getString(R.string.title_facebook));
    }
    
    //...................................................................................................................
    private void onStartPhotoListFromCommentMode()
    {
        Log.i(TAG, "onStartPhotoListFromCommentMode");
        // Reopens the album stored in mAlbumFBInfo; if no album was ever selected, nothing
        // happens.
        if (mAlbumFBInfo != null)
        {
            Intent intent = new Intent(this, FBPhotoListActivity.class);
            intent.putExtra(FB_FRIEND_ID, mFriendID);
            FBAlbumInfo albumFBInfo = mAlbumFBInfo.getFacebookAlbumInfo();
            
            if (albumFBInfo != null)
            {
                String albumId =  albumFBInfo.getAlbumID();
                
                try
                {
                    intent.putExtra(FB_ALBUM_ID, albumId);
                    intent.putExtra(FB_ALBUM_NAME, albumFBInfo.getAlbumName()); 
                    updateContentView(intent);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        }
    }

    //...................................................................................................................
    @Override
    protected void onRefreshEvent()
    {
        Log.i(TAG, "onRefreshEvent");

        // A refresh reloads the whole list through the same path as the account-setting result.
        loadAlbumList();
    }

    //...................................................................................................................
    @Override
    protected void onSearchEvent()
    {
    }
    
    //...................................................................................................................
    @Override
    protected boolean loadThumbnails(PhotoAlbumInfo photoAlbumInfo)
    {
        // Returns false only when given no album; every other path, including stopping early after
        // destroy, returns true.
        if (photoAlbumInfo == null)
        {
            return false;
        }
        this.showProgressBar(true);
        InputStream iStream = null;
        ArrayList<String> thumbnailsPath = photoAlbumInfo.getThumbnailsPath();
        ArrayList<Drawable> thumbnails;
        // The thumbnail list is created here if the album has none, so the drawables added below
        // always have somewhere to go.
        thumbnails = photoAlbumInfo.getThumbnails();
        
        if (null == thumbnails)
        {
            thumbnails = new ArrayList<Drawable>();
            photoAlbumInfo.setThumbnails(thumbnails);
        }
        
        Drawable defaultDrawable;
      //load default drawable for case which has no photo in album  
        if (null == thumbnailsPath || thumbnailsPath.size() <= 0)
        {
            defaultDrawable = getThumbnailForAlbumNoItem();
            
          //add default drawable for case which has no photo in album
            thumbnails.add(defaultDrawable);
            notifyDataChanged();
        }
        else
        {
          //take number of drawable, we just get max to 4 thumbnails
            int size = thumbnailsPath.size();
            
          //begin loop
            int i = (size < 4)? (size-1) : (4-1);
            StringBuilder sb;
            for (; i >= 0; i--)
            {
                boolean isNeedClose = false;
                Drawable drawable = null;
                Bitmap tmpBMP = null;
                try
                {                    
                    if (i >= thumbnailsPath.size())
                    {
                        sb = new StringBuilder();
                        sb.append("i = ").append(i).append(", larger than size=").append(thumbnailsPath.size());
                        Log.w(TAG, sb.toString());
                        thumbnails.add(new ColorDrawable(Color.BLUE));
                        continue;
                    }
                    else
                    {
                        // Stops as soon as the activity is destroyed, so no more network or decode
                        // work is done for a screen that is gone.
                        if (this.mIsDestroyed)
                        {
                            Log.w(TAG, "activity is destroyed, stop loading thumbnail in loop now");
                            return true;
                        }

                        String path = null;
                        boolean isResumed = false;
                        // wait for resume
                        do
                        {
                            // Loops without sleeping until mIsPaused clears or mIsDestroyed is
                            // set; if destroyed, isResumed stays false and the method returns.
                            if (!this.mIsPaused)
                            {
                              //check activity is not created, means that user leaved the FBAlbumActivity
                                if (mIsDestroyed)
                                {
                                    Log.w(TAG, "activity is destroyed, stop loading thumbnail in loop now");
                                    return true;
                                }
                                
                                //get the path of each image in path list
                                path = thumbnailsPath.get(i);
                                
                                Log.d(TAG, "path:" + path);
                                isResumed = true;
                                break;
                            }
                            
                        } while (!mIsDestroyed);

                        if (!isResumed)
                        {
                            Log.w(TAG, "activity is destroyed, stop loading thumbnail in while true now");
                            return true;
                        }
                        
                        // Checks run in order: an empty path uses the unavailable placeholder; an
                        // http, https or rtsp path is downloaded; a valid local file path is
                        // decoded. Any other path leaves tmpBMP null.
                        if (path == null || path.equals(""))
                        {
                            drawable = ControllerUtil.getUnAvailableThumbnailSmall(this);
                            tmpBMP = BitmapUtil.convertDrawableToBitmap(drawable);
                        }
                        else if (path.contains("http://")
                            || path.contains("https://")
                            || path.contains("rtsp://"))
                        {
                            // isNeedClose is set only after the stream opens, so finally closes it
                            // only when this branch obtained one.
                            iStream = HTTPSUtils.verify(path).getInputStream();
                            isNeedClose = true;
                            FlushedInputStream fis = new FlushedInputStream(iStream);
                            
                            //decode from input stream
                            tmpBMP = BitmapFactory.decodeStream(fis);
                        }
                        else if (FileUtils.checkFilePathIsValid(path))
                        {
                            // A local file tries its embedded thumbnail bytes first and decodes a
                            // scaled copy of the whole file only when there are none.
                            byte[] iBytes = ImageInfoUtil.getThumbnailBytes(path);
                            
                            if (iBytes != null)
                            {
                                tmpBMP =  BitmapFactory.decodeByteArray(iBytes, 0, iBytes.length);
                            }
                            else
                            {
                                tmpBMP = ImageOperation.decodeBitmap(path, Def.THUMBNAIL_SCALED_WIDTH,
                                    Def.THUMBNAIL_SCALED_HEIGHT);
                            }
                        }
                        
                        // Checks again after the slow decode, since the activity may have been
                        // destroyed while it ran.
                        if (this.mIsDestroyed)
                        {
                            Log.w(TAG, "activity is destroyed, stop loading thumbnail in loop now");
                            return true;
                        }
                    }
                }
                catch (SocketTimeoutException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (isNeedClose)
                    {
                        try
                        {
                            iStream.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                } // END Try-Catch-Finally

                try 
                {
                    // A failed or empty decode is replaced with the unavailable placeholder; a
                    // good one is scaled to the thumbnail size before framing.
                    if (tmpBMP == null)
                    {
                        drawable = ControllerUtil.getUnAvailableThumbnailSmall(this);
                        tmpBMP = BitmapUtil.convertDrawableToBitmap(drawable); 
                    }
                    else
                    {
                        tmpBMP = BitmapUtil.scaleCorrectlySizeBitmap(tmpBMP, Def.THUMBNAIL_SCALED_WIDTH, Def.THUMBNAIL_SCALED_HEIGHT, false);
                    }
                    Bitmap frameBMP = BitmapUtil.frameBitmap(tmpBMP, true);
                    if (frameBMP != null)
                    {
                        // Only a non-null frameBMP is added, so a failed framing step leaves this
                        // path without an entry.
                        thumbnails.add(new BitmapDrawable(frameBMP));
                    }
                    if (tmpBMP != null)
                    {
                        try
                        {
                            // tmpBMP is recycled once frameBitmap has returned frameBMP, and a
                            // collection is requested to release bitmap memory between images.
                            tmpBMP.recycle();
                            System.gc();
                        }
                        catch (Exception ey)
                        {
                            
                        }
                    }
                }
                catch (Exception ex) 
                {
                    ex.printStackTrace();
                }
                catch (OutOfMemoryError ex)
                {
                    ex.printStackTrace();
                }
                
                // The adapter is refreshed after each image, so covers appear one by one as they
                // load.
                notifyDataChanged();
            }
        }
        return true;
    }
    
    //...................................................................................................................
    @Override
    protected void onPreLoadingThumbnail(int index)
    {
    }
    
    //...................................................................................................................
    @Override
    protected void onPause()
    {
        Log.i(TAG, "onPause");
        super.onPause();
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        super.onScrollStateChanged(view, scrollState);
    }
    
}
