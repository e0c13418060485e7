package jp.co.zallanor.yubee.plugin.fb.data;

import com.soldarix.dpf.fb.data.FBAlbumInfo;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;

/**
 * 
 * This class include custom attributes of PhotoAlbumInfo on Facebook plugin
 * @see jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo
 */
public class PhotoAlbumFBInfo extends PhotoAlbumInfo {
    
    /**
     * Null until set. FBAlbumSelector reads its album ID without a null check, so it must be set
     * before the album is used there.
     */
    private FBAlbumInfo facebookAlbumInfo = null;

    /**
     * Set Facebook album info
     * @param facebookAlbumInfo
     */
    public void setFacebookAlbumInfo(FBAlbumInfo facebookAlbumInfo) {
        this.facebookAlbumInfo = facebookAlbumInfo;
    }

    /**
     * Get Facebook album info
     */
    public FBAlbumInfo getFacebookAlbumInfo() {
        return facebookAlbumInfo;
    }    
    
}
