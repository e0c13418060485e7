package jp.co.zallanor.yubee.plugin.fb.controller.slideshow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.soldarix.dpf.fb.controller.EThumbnailType;
import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.lib.util.Log;

import java.util.ArrayList;
import java.util.Date;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.slideshow.SlideshowServerDBUtil;

/**
 * This class provide the methods to interact with local database on FB plugin.
 */
public class SlideshowFBDBUtil extends SlideshowServerDBUtil {
    /*
     * Constants
     */
    private static final String TAG = "SlideshowFBDBUtil";
    protected static final String DATA_BASE_NAME = "slideshow_fb_db";
    private static final String TABLE_NAME = "slideshow_fb_table";
    
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Column names here must match the literal keys used in onBuildPhotoInfo and
     * onBuildContentValues, and the table name must equal TABLE_NAME. Only photo_id, url_original,
     * user_id, description, album_id, album_name, title, file_name (the last part of the link, as
     * saved files are named) and publish_date are written, so the other columns stay null.
     */
    public static final String CREATE =
        "create table slideshow_fb_table (_id integer primary key autoincrement, photo_id text, width text, height text, geo text, take_date text, file_name text, url_large text, url_original text, title text, size text, description text, album_id text, album_name text, publish_date text, user_id text); ";
    
    /**
     * current selected account
     * @see com.soldarix.dpf.fb.data.FBAccount
     */
    private FBAccount mAccount = null;
    
    // ======================================================================
    // METHODS
    // ======================================================================
    
    /**
     * Constructor
     * @param context
     */
    public SlideshowFBDBUtil(Context context) {
        super(context);
        // If the account lookup throws, mAccount stays null and getSelectedUserID returns null,
        // which makes deletePhotosNoExistedInAlbumList return false.
        try {
            mAccount = (new FBController(context)).getUserAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Get name of local database
     */
    @Override
    protected String getDatabaseName() {
        return DATA_BASE_NAME;
    }
    
    /**
     * Get current selected user id
     */
    @Override
    protected String getSelectedUserID() {
        return (mAccount != null) ? mAccount.getUserID() : null;
    }
    
    /**
     * Get database version
     */
    @Override
    protected int getDatabaseVersion() {
        return DATABASE_VERSION;
    }
    
    /**
     * Get table names of local database
     */
    @Override
    protected String[] getTableNames() {
        return new String[] {getTableName()};
    }
    
    /**
     * Get table name of local database
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
    
    /**
     * Get SQL statement to create database's table
     */
    @Override
    protected String getTableCreationString() {
        return CREATE;
    }
    
    /**
     * Create instance of PhotoFBInfo class
     * @see jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo
     */
    @Override
    protected PhotoInfo initPhotoInfo() {
        return new PhotoFBInfo();
    }
    
    /**
     * Build PhotoFBInfo object from values of a row in table
     * @see jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo
     */
    @Override
    protected void onBuildPhotoInfo(PhotoInfo photoInfo, Cursor c) {
        // getColumnIndex returns -1 for a column the cursor lacks, so the query must select all of
        // these columns.
        int photoIDColumnIndex = c.getColumnIndex("photo_id");
        int thumbnailsColumnIndex = c.getColumnIndex("url_original");
        int albumIDColumnIndex = c.getColumnIndex("album_id");
        int albumNameColumnIndex = c.getColumnIndex("album_name");
        int descripColumnIndex = c.getColumnIndex("description");
        int titleColumnIndex = c.getColumnIndex("title");
        int publishDateColumnIndex = c.getColumnIndex(SlideshowFBColumn.COL_PUBLISH_DATE);
        
        // Once this object is filled, setFacebookPhotoInfo also derives the file path and
        // thumbnails on photoInfo. photoInfo must be a PhotoFBInfo, as initPhotoInfo creates.
        FBPhotoInfo fbPhotoInfo = new FBPhotoInfo();
        
        String photoID = c.getString(photoIDColumnIndex);
        fbPhotoInfo.setPhotoID(photoID);
        
        // Only url_original is stored, so the same link serves as the ORGINAL and NORMAL thumbnail
        // and as the file path.
        String thumbnailsOrignal = c.getString(thumbnailsColumnIndex);
        FBPhotoThumbnail fbThumbnailOriginal = new FBPhotoThumbnail();
        fbThumbnailOriginal.setThumbnailLink(thumbnailsOrignal);
        fbThumbnailOriginal.setType(EThumbnailType.ORGINAL);
        
        fbPhotoInfo.setThumbnailOriginal(fbThumbnailOriginal);
        
        FBPhotoThumbnail fbThumbnailNormal = new FBPhotoThumbnail();
        fbThumbnailNormal.setThumbnailLink(thumbnailsOrignal);
        fbThumbnailNormal.setType(EThumbnailType.NORMAL);
        fbPhotoInfo.setThumbnailNormal(fbThumbnailNormal);
        
        photoInfo.setFilePath(thumbnailsOrignal);
        
        String descripton = c.getString(descripColumnIndex);
        fbPhotoInfo.setDescripton(descripton);
        
        String albumID = c.getString(albumIDColumnIndex);
        
        FBAlbumInfo fbAlbumInfo = new FBAlbumInfo();
        fbAlbumInfo.setAlbumID(albumID);
        
        String albumName = c.getString(albumNameColumnIndex);
        fbAlbumInfo.setAlbumName(albumName);
        
        fbPhotoInfo.setAlbumInfo(fbAlbumInfo);
        
        String photoName = c.getString(titleColumnIndex);
        fbPhotoInfo.setPhotoName(photoName);
        
        // The stored text is epoch milliseconds, e.g. "1300000000000" becomes new
        // Date(1300000000000L). Null leaves the created time unset. Non-numeric text throws
        // NumberFormatException.
        String publishDate = c.getString(publishDateColumnIndex);
        if(publishDate != null){
            fbPhotoInfo.setCreated_time(new Date(Long.parseLong(publishDate)));
        }
        
        ((PhotoFBInfo) photoInfo).setFacebookPhotoInfo(fbPhotoInfo);
    }
    
    /**
     * Build ContentValues object from a PhotoFBInfo object
     * @see jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo
     */
    @Override
    protected void onBuildContentValues(PhotoInfo photoInfo, ContentValues result) {
        
        // photoInfo must be a PhotoFBInfo holding a non-null FBPhotoInfo, or a ClassCastException
        // or NullPointerException follows.
        FBPhotoInfo fbPhotoInfo = ((PhotoFBInfo)photoInfo).getFacebookPhotoInfo();
        String photoID = fbPhotoInfo.getPhotoID();
        FBPhotoThumbnail originTh = fbPhotoInfo.getThumbnailOriginal();
        // The original thumbnail is preferred and the normal one is the fallback. At least one
        // must be set, because its link is read unconditionally.
        if(originTh == null) {
            originTh = fbPhotoInfo.getThumbnailNormal();
        }
        String originThLink = originTh.getThumbnailLink();
        FBAlbumInfo albumInfo = fbPhotoInfo.getAlbumInfo();
        // A photo without album info is stored with empty-string album id and name, not null.
        String albumName = "";
        String albumID = "";
        if(albumInfo != null){
            albumName = albumInfo.getAlbumName();
            albumID = albumInfo.getAlbumID();
        }
        
        String title = fbPhotoInfo.getPhotoName();
        String desc = fbPhotoInfo.getDescripton();
        Date publishDate = fbPhotoInfo.getCreated_time();
        // publish date may be missing, stored as null in that case
        String publishStr = null;
        if (publishDate != null) {
            publishStr = String.valueOf(publishDate.getTime());
        }
        
        result.put("photo_id", photoID);
        result.put("url_original", originThLink);
        
        // Each row is tagged with the current account's user id, so mAccount must be non-null when
        // rows are built.
        result.put("user_id", mAccount.getUserID());
        result.put("description", desc);
        result.put("album_id", albumID);
        result.put("album_name", albumName);
        result.put("title", title);
        result.put("file_name", originThLink.substring(originThLink.lastIndexOf("/") + 1));
        result.put(SlideshowFBColumn.COL_PUBLISH_DATE, publishStr);
        
    }
    
    /**
     * Delete all photos whose album is not in the given album list
     * @param albumList
     * @see com.soldarix.dpf.fb.data.FBAlbumList
     * @return true if delete successfully, otherwise return false 
     */
    public boolean deletePhotosNoExistedInAlbumList(FBAlbumList albumList) {
        // An empty or null list returns false and deletes nothing, rather than treating every
        // album as gone.
        if (albumList == null || albumList.size() == 0) {
            Log.e(TAG, "deletePhotosNoExistedInAlbumList->fail, album list is null or empty");
            return false;
        }

        if (getSelectedUserID() == null || getSelectedUserID().equals("")) {
            Log.e(TAG, "getPhotolist->error, selected user id is null or user id is empty");
            return false;
        }
        
        // Null albums and null or empty album IDs are skipped, so they never protect any photo
        // from deletion.
        ArrayList<String> albumIDList = new ArrayList<String>();
        for (FBAlbumInfo albumFBInfo : albumList) {
            if (albumFBInfo != null) {
                if (albumFBInfo.getAlbumID() != null && !albumFBInfo.getAlbumID().equals("")) {
                    albumIDList.add(albumFBInfo.getAlbumID());
                }
            }
        }
        return super.deletePhotosNotExistedInAlbumIDList(albumIDList);
    }
    
}
