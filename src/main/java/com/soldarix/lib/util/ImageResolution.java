/*
 * Plain holder for an image's width and height in pixels, as ImageOperation reads them; its fields
 * are public and can be changed.
 */
package com.soldarix.lib.util;

/**
 * Width and height of an image in pixels.
 */
public class ImageResolution {
	/** Width in pixels. */
	public int width;
	/** Height in pixels. */
	public int height;

	/**
	 * @param width width in pixels
	 * @param height height in pixels
	 */
	public ImageResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
