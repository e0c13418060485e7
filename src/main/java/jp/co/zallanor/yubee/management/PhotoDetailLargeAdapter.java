/*
 * Adapter for the large photo detail view that binds each position to a picture item with no
 * padding and no background. The item shows the large thumbnail when one is available, and falls
 * back to the small thumbnail while the large one is in state NONE or still loading. It shows the
 * shared unavailable image when there is no photo, when neither a large bitmap nor a large
 * drawable exists, when the bitmap was recycled, or when drawing fails.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.ImageResolution;
import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;

public class PhotoDetailLargeAdapter extends PhotoAdapter {

	public PhotoDetailLargeAdapter(Context context, PhotoInfoList items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewCustom item = null;

		// Recycled views are reused and cast to ImageViewCustom, the only kind of view this
		// adapter creates.
		if (convertView == null) {
			item = new ImageViewCustom(mContext);
		} else {
			item = (ImageViewCustom) convertView;
		}
		// An empty or null list binds null, which shows the unavailable image.
		if(mItemsList != null && mItemsList.size() > 0) {
			item.setPhotoInfo(mItemsList.get(position));
		} else {
			try {
				item.setPhotoInfo(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	private class ImageViewCustom extends PhotoGridViewItem {

		public ImageViewCustom(Context context) {
			super(context);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageView.setPadding(0, 0, 0, 0);
			setPadding(0, 0, 0, 0);
			setBackgroundDrawable(null);
		}

		@Override
		public void setPhotoInfo(PhotoInfo photoInfo) {
			// Detaching the old drawable's callback and clearing the image stops a previous photo
			// from showing, or being redrawn, in a reused view.
			if (mImageView.getDrawable() != null) {
				mImageView.getDrawable()
						.setCallback(null);
			}
			mImageView.setImageBitmap(null);
			mImageView.setImageDrawable(null);

			mPhotoInfo = photoInfo;

			if (mPhotoInfo == null) {
				setThumbnailImage(ControllerUtil
						.getUnAvailableThumbnailLarge(PhotoDetailLargeAdapter.this.mContext));
			} else {
				setCheckViewVisible(mPhotoInfo.isSelected());
				mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The large thumbnail is not ready: the small one is shown if it has loaded, and
				// otherwise the view stays empty.
				if (mPhotoInfo.getThumbnailLargeState() == EThumbnailState.NONE
						|| mPhotoInfo.getThumbnailLargeState() == EThumbnailState.PROCESSING) {
					if (mPhotoInfo.getThumbnailSmallState() == EThumbnailState.LOAD_OK) {
						Bitmap bitmap = mPhotoInfo.getThumbnailBitmapSmall();
						ImageResolution bitmapResolution = mPhotoInfo.getResolution();
						if(bitmapResolution == null) {
							bitmapResolution = new ImageResolution(bitmap.getWidth(), bitmap.getHeight());
						}
						// The size comes from the photo's resolution or, if that is missing, from
						// the small bitmap. The small image is stretched with FIT_CENTER only when
						// both sides are at least 100; for example, 80x120 stays CENTER_INSIDE and
						// is not enlarged.
						if(bitmapResolution.width >= 100 && bitmapResolution.height >= 100) {
							mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						mImageView.setImageBitmap(mPhotoInfo.getThumbnailBitmapSmall());
					}
				} else {
					try {
						Bitmap bitmap = mPhotoInfo.getThumbnailBitmapLarge();
						if (bitmap == null) {
							if (mPhotoInfo.getThumbnailDrawableLarge() != null) {
								mImageView.setImageDrawable(mPhotoInfo
										.getThumbnailDrawableLarge());
							} else {
								mImageView
										.setImageDrawable(ControllerUtil
												.getUnAvailableThumbnailLarge(PhotoDetailLargeAdapter.this.mContext));
							}
						} else {
							if (bitmap.isRecycled()) {
								Log
										.e("KST",
												"Decoded Large bitmap is recycled, show thumb of file:"
														+ photoInfo
																.getFilePath()
														+ ", FAIL");
								setThumbnailImage(ControllerUtil
										.getUnAvailableThumbnailLarge(PhotoDetailLargeAdapter.this.mContext));
							} else {
								mImageView.setImageBitmap(bitmap);
							}
						}
						// Returning here skips the fallback below, which is reached only when the
						// block above throws, including OutOfMemoryError.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError error) {
						error.printStackTrace();
					}
					
					try {
						mImageView
							.setImageDrawable(ControllerUtil
									.getUnAvailableThumbnailLarge(PhotoDetailLargeAdapter.this.mContext));
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError error) {
						error.printStackTrace();
					}
				}
			}
		}

	}
}
