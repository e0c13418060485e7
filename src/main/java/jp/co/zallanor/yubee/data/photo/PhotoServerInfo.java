/*
 * Adds the server's small and large thumbnail descriptors to a photo. These are separate from the
 * decoded bitmaps and drawables the parent holds, and copy carries both layers when the source is
 * also a server photo.
 */
package jp.co.zallanor.yubee.data.photo;

import com.soldarix.dpf.fb.data.FBPhotoThumbnail;

/**
 * A photo on a server. Its small and large thumbnails are links that the list, detail and
 * slideshow screens download into the thumbnail fields of PhotoInfo.
 */
public class PhotoServerInfo extends PhotoInfo {
	private FBPhotoThumbnail mThumbnailLarge;
	private FBPhotoThumbnail mThumbnailSmall;

	/** @param thumbnail the link and size of the large image */
	public void setThumbnailLarge(FBPhotoThumbnail thumbnail) {
		mThumbnailLarge = thumbnail;
	}

	/** @return the link and size of the small image, or null */
	public FBPhotoThumbnail getThumbnailSmall() {
		return mThumbnailSmall;
	}

	/** @param thumbnail the link and size of the small image */
	public void setThumbnailSmall(FBPhotoThumbnail thumbnail) {
		mThumbnailSmall = thumbnail;
	}

	/**
	 * Copies every field of another photo; the thumbnail links too when it is a server photo.
	 * @see PhotoInfo#copy(PhotoInfo)
	 */
	@Override
	public void copy(PhotoInfo photoInfo) {
		super.copy(photoInfo);
		// A plain PhotoInfo source has no descriptors, so these fields keep their current values
		// instead of being cleared.
		if (photoInfo instanceof PhotoServerInfo) {
			mThumbnailLarge = ((PhotoServerInfo) photoInfo).mThumbnailLarge;
			mThumbnailSmall = ((PhotoServerInfo) photoInfo).mThumbnailSmall;
		}
	}
}
