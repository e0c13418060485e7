/*
 * Holds one album cell's state for the album grid: name, photo count, check state, and two lists,
 * the thumbnail source strings and the drawables decoded from them. The grid's loader fills the
 * drawable list and may set it back to null to free memory. The grid cell treats a null or short
 * drawable list as missing covers. Getters return the stored lists themselves, so changes made
 * through them show in this object.
 */
package jp.co.zallanor.yubee.data.photo;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One album cell: its name, photo count, selected state, and the paths or links of its cover
 * thumbnails (up to Def.MAX_THUMBNAILS_PER_ALBUM) with the drawables loaded from them.
 */
public class PhotoAlbumInfo {
	private String mAlbumName;
	private int mCount;
	private boolean mIsSelected;
	private ArrayList<String> mThumbnailsPath;
	/**
	 * Null means not loaded: the album grid reports NONE for a null list and LOAD_OK for any
	 * non-null one, even an empty one.
	 */
	private ArrayList<Drawable> mThumbnails;

	/** @return the album's name */
	public String getAlbumName() {
		return mAlbumName;
	}

	/** @param albumName the album's name */
	public void setAlbumName(String albumName) {
		mAlbumName = albumName;
	}

	/** @return the number of photos */
	public int getCount() {
		return mCount;
	}

	/** @param count the number of photos */
	public void setCount(int count) {
		mCount = count;
	}

	/** @return true when the album is checked */
	public boolean isSelected() {
		return mIsSelected;
	}

	/** @param selected true to check the album */
	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	/** @return the paths or links of the cover thumbnails, or null */
	public ArrayList<String> getThumbnailsPath() {
		return mThumbnailsPath;
	}

	/** @param thumbnailsPath the paths or links of the cover thumbnails */
	public void setThumbnailsPath(ArrayList<String> thumbnailsPath) {
		mThumbnailsPath = thumbnailsPath;
	}

	/** @return the loaded cover thumbnails, or null before they are loaded */
	public ArrayList<Drawable> getThumbnails() {
		return mThumbnails;
	}

	/** @param thumbnails the loaded cover thumbnails */
	public void setThumbnails(ArrayList<Drawable> thumbnails) {
		mThumbnails = thumbnails;
	}
}
