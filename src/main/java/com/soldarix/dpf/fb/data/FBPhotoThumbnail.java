package com.soldarix.dpf.fb.data;

import com.soldarix.dpf.fb.controller.EThumbnailType;
import com.soldarix.lib.util.ImageResolution;

/**
 * One size of a Facebook photo: its link, its size in pixels and its type.
 */
public class FBPhotoThumbnail {
	private String mThumbnailLink;
	private int mWidth;
	private int mHeight;
	private EThumbnailType mType;

	/**
	 * @param height the height in pixels, as text
	 * @throws NumberFormatException when the text is not a number
	 */
	public void setThumbnailHeight(String height) {
		mHeight = Integer.parseInt(height);
	}

	/**
	 * @param width the width in pixels, as text
	 * @throws NumberFormatException when the text is not a number
	 */
	public void setThumbnailWidth(String width) {
		mWidth = Integer.parseInt(width);
	}

	/** @return the link of the image */
	public String getThumbnailLink() {
		return mThumbnailLink;
	}

	/** @param thumbnailLink the link of the image */
	public void setThumbnailLink(String thumbnailLink) {
		mThumbnailLink = thumbnailLink;
	}

	/** @param type the size type */
	public void setType(EThumbnailType type) {
		mType = type;
	}

	EThumbnailType getType() {
		return mType;
	}

	/** @return width and height; 0 where the server sent none */
	public ImageResolution getThumbnailResolution() {
		return new ImageResolution(mWidth, mHeight);
	}
}
