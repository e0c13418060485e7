/*
 * Adapts the detail pager to photos held on a server. No small image is made here. The large image
 * is downloaded from the link stored as the photo's file path, and any exception becomes a logged
 * null, so loadPhoto marks the page LOAD_FAIL.
 */
package jp.co.zallanor.yubee.management;

import android.graphics.Bitmap;

import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;

/**
 * The pager over photos of a server: the large image of each page is downloaded from the photo's
 * link.
 */
public abstract class PhotoDetailOnServer extends PhotoDetailActivity {

	private static final String TAG = "PhotoDetailOnServer";

	/** The small images come with the list screen's photos; none is made here. */
	@Override
	protected Bitmap onCreateSmallBitmap(PhotoInfo photoInfo, int position) {
		return null;
	}

	/** Downloads the large image from the photo's link. */
	@Override
	protected Bitmap onCreateLargeBitmap(PhotoInfo photoInfo, int position) {
		try {
			// Here getFilePath holds the photo's link. This runs on loadPhoto's worker thread, so
			// the download does not block the UI.
			return downloadBitmap(photoInfo.getFilePath());
		} catch (Exception e) {
			Log.e(TAG, "large image " + position + ": " + e);
			return null;
		}
	}

}
