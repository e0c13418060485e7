/*
 * Wraps a Facebook photo record in the app's server photo type. Setting the record copies its file
 * path, resolution, thumbnails, description and taken date into the inherited fields. Copy carries
 * the record across, so those fields stay derived from it.
 */
package jp.co.zallanor.yubee.plugin.fb.data;

import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoServerInfo;

/**
 * 
 * This class contain the information of a photo on Facebook plugin
 * @see jp.co.zallanor.yubee.data.photo.PhotoServerInfo
 *
 */
public class PhotoFBInfo extends PhotoServerInfo {
    
    private static final String TAG = "PhotoFBInfo";
    
    /**
     * information of a photo on Facebook
     */
    private FBPhotoInfo facebookPhotoInfo = null;
    
    /**
     * Set Facebook photo info
     * @param facebookPhotoInfo
     */
    public void setFacebookPhotoInfo(FBPhotoInfo facebookPhotoInfo) {
        this.facebookPhotoInfo = facebookPhotoInfo;
        if(facebookPhotoInfo != null) {
            // The original thumbnail is preferred and the normal one is used only when it is
            // absent; if both are null, the inherited path, resolution and large thumbnail stay as
            // they were.
            FBPhotoThumbnail fbThumbnail = facebookPhotoInfo.getThumbnailOriginal();
            if(fbThumbnail == null) {
                fbThumbnail = facebookPhotoInfo.getThumbnailNormal();
            }
            if(fbThumbnail != null) {
                setFilePath(fbThumbnail.getThumbnailLink());
                setResolution(fbThumbnail.getThumbnailResolution());
                setThumbnailLarge(fbThumbnail);
            }
            setThumbnailSmall(facebookPhotoInfo.getThumbnailSmall());
            
            setDescription(facebookPhotoInfo.getDescripton());
            setTakenDate(facebookPhotoInfo.getCreated_time());
        }
    }

    /**
     * Get Facebook photo info
     */
    public FBPhotoInfo getFacebookPhotoInfo() {
        return facebookPhotoInfo;
    }

    /**
     * @see jp.co.zallanor.yubee.data.photo.PhotoInfo#copy(jp.co.zallanor.yubee.data.photo.PhotoInfo)
     */
    @Override
    public void copy(PhotoInfo photoInfo) {
        super.copy(photoInfo);

        // The record goes back through the setter, so the fields super.copy just set are
        // overwritten from the source's Facebook record; a null record only clears the field.
        if(photoInfo != null && photoInfo instanceof PhotoFBInfo){
            setFacebookPhotoInfo(((PhotoFBInfo)photoInfo).getFacebookPhotoInfo());
        }
    }
    
}
