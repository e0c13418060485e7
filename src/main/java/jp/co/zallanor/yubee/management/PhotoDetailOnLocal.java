/*
 * Detail screen for photos stored on the device: the small bitmap is decoded from the thumbnail
 * bytes embedded in the file when there are any, and printing also starts a print of the file's
 * path.
 */
package jp.co.zallanor.yubee.management;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldarix.lib.image.ImageInfoUtil;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;

public abstract class PhotoDetailOnLocal extends PhotoDetailActivity {
	
	@Override
	protected Bitmap onCreateSmallBitmap(PhotoInfo photoInfo, int position) {
		
		byte[] thumbBytes = ImageInfoUtil.getThumbnailBytes(photoInfo.getFilePath());
		
		if(thumbBytes != null) {
			try {
				return BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				thumbBytes = null;
			}
		}
		// If there are no embedded bytes, or decoding throws an exception, the superclass's bitmap
		// is used instead.
		return super.onCreateSmallBitmap(photoInfo, position);
	}
	
	@Override
	protected void onPrint(PhotoInfo page) {
		super.onPrint(page);
		startStarPrint(page.getFilePath());
	}
}
