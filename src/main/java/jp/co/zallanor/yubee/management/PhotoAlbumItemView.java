/*
 * Binds one album to a cell inflated from photo_album_item_layout: its name and count as one
 * caption, up to four cover drawables, and a checkbox image. Each bind sets every cover and the
 * check box again, so a recycled cell keeps nothing from the album it showed before.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;
import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * One cell of the album grid: up to four cover images stacked, the album's name and count, and a
 * check box when the grid selects albums.
 */
public class PhotoAlbumItemView extends LinearLayout {

	/**
	 * The cover slots in order; the number of ids sets how many covers a cell can show.
	 */
	private static final int[] COVER_IDS = { R.id.start0, R.id.start1, R.id.start2, R.id.start3 };

	private final ImageView[] mCovers = new ImageView[COVER_IDS.length];
	private final ImageView mCheck;
	private final TextView mInfo;

	/**
	 * @param context the screen of the grid
	 */
	public PhotoAlbumItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.photo_album_item_layout, this);
		for (int i = 0; i < COVER_IDS.length; i++) {
			mCovers[i] = (ImageView) findViewById(COVER_IDS[i]);
		}
		mCheck = (ImageView) findViewById(R.id.thumbnail_item_check);
		mInfo = (TextView) findViewById(R.id.album_info);
	}

	/**
	 * Shows an album.
	 * @param showCheck true to show whether the album is selected
	 */
	void setAlbum(PhotoAlbumInfo album, boolean showCheck) {
		// An album "Trip" with 12 photos shows "Trip (12)".
		mInfo.setText(album.getAlbumName() + " (" + album.getCount() + ")");
		ArrayList<Drawable> covers = album.getThumbnails();
		for (int i = 0; i < mCovers.length; i++) {
			// A null cover list, or one shorter than the slots, leaves the remaining slots without
			// an image.
			Drawable cover = covers != null && i < covers.size() ? covers.get(i) : null;
			mCovers[i].setImageDrawable(cover);
			// The first slot stays visible even without an image; with two covers, slots 0 and 1
			// show and slots 2 and 3 are hidden.
			mCovers[i].setVisibility(cover == null && i > 0 ? View.GONE : View.VISIBLE);
		}
		mCheck.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		// The checkbox image is set even while it is hidden, so it is already right once the check
		// box is shown.
		mCheck.setImageResource(album.isSelected() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
	}
}
