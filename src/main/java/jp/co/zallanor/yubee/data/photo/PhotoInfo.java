/*
 * Carries one photo's metadata and its two thumbnail sizes, each held as a load state plus a
 * bitmap and a drawable, so lists and viewers can tell whether a size still needs loading. Both
 * states start at NONE and change only through the setters; the class itself never loads images.
 * getTakenPlace turns the stored position text into an address through the platform Geocoder. copy
 * transfers every field by reference, so two objects can end up sharing the same bitmaps and
 * drawables.
 */
package jp.co.zallanor.yubee.data.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;

import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.ImageResolution;
import com.soldarix.lib.util.Log;

import java.util.Date;
import java.util.List;

import jp.co.zallanor.yubee.utils.Def;

/**
 * One photo: its file path or link, name, description, resolution, taken date and place, its
 * selected and unread flags, and its small and large thumbnails with their load states.
 */
public class PhotoInfo {
	private static final String TAG = "PhotoInfo";

	private String mFilePath;
	private String mFileName;
	private String mDescription;
	private ImageResolution mResolution;
	private Date mTakenDate;
	/** "latitude,longitude" */
	private String mGeoPos;
	private boolean mIsSelected;
	private boolean mIsUnRead;
	/**
	 * Both load states start at NONE, so a new photo reads as not yet loaded without a null check.
	 */
	private EThumbnailState mThumbnailSmallState = EThumbnailState.NONE;
	private EThumbnailState mThumbnailLargeState = EThumbnailState.NONE;
	/**
	 * The bitmap and drawable forms of each size are separate fields; setting one leaves the other
	 * unchanged.
	 */
	private Bitmap mThumbnailBitmapSmall;
	private Bitmap mThumbnailBitmapLarge;
	private Drawable mThumbnailDrawableSmall;
	private Drawable mThumbnailDrawableLarge;

	/** @return the file path or link of the photo */
	public String getFilePath() {
		return mFilePath;
	}

	/** @param filePath the file path or link of the photo */
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	/** @return the name shown for the photo */
	public String getFileName() {
		return mFileName;
	}

	/** @param fileName the name shown for the photo */
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/** @return the description */
	public String getDescription() {
		return mDescription;
	}

	/** @param description the description */
	public void setDescription(String description) {
		mDescription = description;
	}

	/** @return width and height, or null when unknown */
	public ImageResolution getResolution() {
		return mResolution;
	}

	/** @param resolution width and height */
	public void setResolution(ImageResolution resolution) {
		mResolution = resolution;
	}

	/** @return the date the photo was taken, or null */
	public Date getTakenDate() {
		return mTakenDate;
	}

	/** @param takenDate the date the photo was taken */
	public void setTakenDate(Date takenDate) {
		mTakenDate = takenDate;
	}

	/** @return the position "latitude,longitude" where the photo was taken, or null */
	public String getGeoPos() {
		return mGeoPos;
	}

	/**
	 * @return the address of the geo position, the position itself when no address is found, or
	 *         null without a position
	 */
	public String getTakenPlace(Context context) {
		// Without a stored position there is nothing to look up, so null is returned here rather
		// than a position.
		if (mGeoPos == null) {
			return null;
		}
		try {
			// Splits on Def.GEO_SPLIT_DOT; text with fewer than two parts, or a part that is not a
			// number, throws, and the catch below turns that into returning the raw position.
			String[] latLng = mGeoPos.split(Def.GEO_SPLIT_DOT);
			// Asks for at most one result; this is a synchronous lookup that may use the network,
			// so the calling thread waits on it.
			List<Address> addresses = new Geocoder(context).getFromLocation(
					Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// Any failure, whether bad format, number parsing or geocoder I/O, is logged and falls
			// through to the raw position.
			Log.e(TAG, "getTakenPlace: " + e);
		}
		// Reached when the lookup found nothing usable or failed: a stored "35.0,135.0" with no
		// address found returns "35.0,135.0" itself.
		return mGeoPos;
	}

	/** @return true when the photo is selected */
	public boolean isSelected() {
		return mIsSelected;
	}

	/** @param selected true to select the photo */
	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	/** @return true when the photo is new to the user */
	public boolean isUnRead() {
		return mIsUnRead;
	}

	/** @param unRead true when the photo is new to the user */
	public void setUnRead(boolean unRead) {
		mIsUnRead = unRead;
	}

	/** @return the load state of the small thumbnail */
	public EThumbnailState getThumbnailSmallState() {
		return mThumbnailSmallState;
	}

	/** @param state the load state of the small thumbnail */
	public void setThumbnailSmallState(EThumbnailState state) {
		mThumbnailSmallState = state;
	}

	/** @return the load state of the large thumbnail */
	public EThumbnailState getThumbnailLargeState() {
		return mThumbnailLargeState;
	}

	/** @param state the load state of the large thumbnail */
	public void setThumbnailLargeState(EThumbnailState state) {
		mThumbnailLargeState = state;
	}

	/** @return the small thumbnail, or null */
	public Bitmap getThumbnailBitmapSmall() {
		return mThumbnailBitmapSmall;
	}

	/** @param bitmap the small thumbnail */
	public void setThumbnailBitmapSmall(Bitmap bitmap) {
		mThumbnailBitmapSmall = bitmap;
	}

	/** @return the large thumbnail, or null */
	public Bitmap getThumbnailBitmapLarge() {
		return mThumbnailBitmapLarge;
	}

	/** @param bitmap the large thumbnail */
	public void setThumbnailBitmapLarge(Bitmap bitmap) {
		mThumbnailBitmapLarge = bitmap;
	}

	/** @param drawable the small thumbnail as a drawable */
	public void setThumbnailDrawableSmall(Drawable drawable) {
		mThumbnailDrawableSmall = drawable;
	}

	/** @return the large thumbnail as a drawable, or null */
	public Drawable getThumbnailDrawableLarge() {
		return mThumbnailDrawableLarge;
	}

	/** @param drawable the large thumbnail as a drawable */
	public void setThumbnailDrawableLarge(Drawable drawable) {
		mThumbnailDrawableLarge = drawable;
	}

	/**
	 * Copies every field of another photo into this one.
	 * @param photoInfo the photo to copy
	 */
	public void copy(PhotoInfo photoInfo) {
		// Shallow copy: the strings, date, resolution, bitmaps and drawables are shared with the
		// source, so a change to a shared mutable object such as the Date or a Bitmap shows in
		// both photos.
		mFilePath = photoInfo.mFilePath;
		mFileName = photoInfo.mFileName;
		mDescription = photoInfo.mDescription;
		mResolution = photoInfo.mResolution;
		mTakenDate = photoInfo.mTakenDate;
		mGeoPos = photoInfo.mGeoPos;
		mIsSelected = photoInfo.mIsSelected;
		mIsUnRead = photoInfo.mIsUnRead;
		// Load states travel with the images, so the copy reports the same loaded state as the
		// images it now holds.
		mThumbnailSmallState = photoInfo.mThumbnailSmallState;
		mThumbnailLargeState = photoInfo.mThumbnailLargeState;
		mThumbnailBitmapSmall = photoInfo.mThumbnailBitmapSmall;
		mThumbnailBitmapLarge = photoInfo.mThumbnailBitmapLarge;
		mThumbnailDrawableSmall = photoInfo.mThumbnailDrawableSmall;
		mThumbnailDrawableLarge = photoInfo.mThumbnailDrawableLarge;
	}
}
