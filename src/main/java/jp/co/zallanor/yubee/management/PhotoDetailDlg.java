/*
 * Builds a photo's details dialog on an AlertDialog.Builder. The subclass inflates its view and
 * assigns mThumbnail and mTakenDate, then calls setPhotoInfo. setPhotoInfo fills those shared
 * views and hands over to the subclass's own rows.
 */
package jp.co.zallanor.yubee.management;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.lib.data.EThumbnailState;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;

/**
 * The "details" dialog of a photo. The subclass builds its view and sets {@link #mThumbnail} and
 * {@link #mTakenDate}; {@link #setPhotoInfo(PhotoInfo)} fills them, then the subclass's rows.
 */
public abstract class PhotoDetailDlg extends AlertDialog.Builder {

	/** The photo's small thumbnail. */
	protected ImageView mThumbnail;

	/** The date the photo was taken. */
	protected TextView mTakenDate;

	protected PhotoDetailDlg(Context context) {
		super(context);
	}

	/**
	 * Shows a photo: its thumbnail and taken date, then {@link #showFileName(PhotoInfo)} and
	 * {@link #onUpdatePhotoDetail(PhotoInfo)}.
	 */
	public void setPhotoInfo(PhotoInfo photoInfo) {
		// With a non-null photo, mThumbnail and mTakenDate must already be set. With a null photo,
		// both views keep their contents, yet showFileName and onUpdatePhotoDetail still receive
		// null.
		if (photoInfo != null) {
			// A thumbnail not yet loaded leaves the image view as it was.
			if (photoInfo.getThumbnailSmallState() == EThumbnailState.LOAD_OK) {
				mThumbnail.setImageBitmap(photoInfo.getThumbnailBitmapSmall());
			}
			if (photoInfo.getTakenDate() != null) {
				// A photo with no taken date leaves the text as it was.
				mTakenDate.setText(ControllerUtil.convertTakenDateToStringGMT0(photoInfo.getTakenDate()));
			}
		}
		showFileName(photoInfo);
		onUpdatePhotoDetail(photoInfo);
	}

	/** Shows the photo's name. */
	protected abstract void showFileName(PhotoInfo photoInfo);

	/** Shows the rows of the photo that the subclass adds. */
	protected abstract void onUpdatePhotoDetail(PhotoInfo photoInfo);
}
