/*
 * Draws one thumbnail cell of a photo grid as a FrameLayout holding its inflated layout. An
 * adapter calls setPhotoInfo when it binds the cell. The check box, the date text and a
 * placeholder image are set separately through the package-private setters. onMeasure squares the
 * cell when the grid leaves the height open.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.lib.data.EThumbnailState;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * One cell of a photo grid: the photo's small thumbnail, a mark for a new photo, a check box for a
 * selected one and, on request, the date it was taken. In a grid the cell is square.
 */
public class PhotoGridViewItem extends FrameLayout {

	protected ImageView mImageView;
	protected PhotoInfo mPhotoInfo;
	private final ImageView mCheck;
	private final View mNewIcon;
	private final TextView mText;

	/**
	 * @param context the screen of the grid
	 */
	public PhotoGridViewItem(Context context) {
		super(context);
		// Inflated into this frame itself, so the views looked up below are children of this cell.
		inflate(context, R.layout.thumbnail_grid_item, this);
		mImageView = (ImageView) findViewById(R.id.thumbnail_item_img);
		mCheck = (ImageView) findViewById(R.id.thumbnail_item_check);
		mNewIcon = findViewById(R.id.photolist_item_icon_new);
		mText = (TextView) findViewById(R.id.thumbnail_item_text);
	}

	/** A grid leaves the height open; the cell then takes its width as height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// GridView measures its children with an unspecified height. Taking the width as an exact
		// height turns a 120-pixel column into a 120 by 120 cell, while a parent that fixes the
		// height keeps it.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Shows a photo: its small thumbnail once loaded, the "unavailable" image when it failed, and
	 * the new mark while it is unread.
	 */
	public void setPhotoInfo(PhotoInfo photoInfo) {
		mPhotoInfo = photoInfo;
		EThumbnailState state = photoInfo.getThumbnailSmallState();
		if (state == EThumbnailState.LOAD_OK) {
			mImageView.setImageBitmap(photoInfo.getThumbnailBitmapSmall());
		} else {
			// NONE or PROCESSING clears the image, so a reused cell does not keep the previous
			// photo's thumbnail while this one loads.
			setThumbnailImage(state == EThumbnailState.LOAD_FAIL
					? ControllerUtil.getUnAvailableThumbnailSmall(getContext()) : null);
		}
		// Only the new mark depends on the photo; the check box and the text keep whatever the
		// setters last gave them.
		mNewIcon.setVisibility(photoInfo.isUnRead() ? View.VISIBLE : View.GONE);
	}

	/** Shows an image in place of the thumbnail. */
	void setThumbnailImage(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	/** Shows the check box of a selected photo, or hides it. */
	void setCheckViewVisible(boolean visible) {
		mCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows a text under the thumbnail, or hides it when null. */
	void setText(String text) {
		mText.setText(text);
		// Only null hides the view; an empty string still shows it.
		mText.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
