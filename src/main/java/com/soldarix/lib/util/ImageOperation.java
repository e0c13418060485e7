/*
 * Decodes images in two passes. A bounds-only pass reads the size; decodeBitmap then picks a
 * power-of-two sample size from it before decoding the pixels, while getImageResolution stops
 * after that pass. Links are opened through HTTPSUtils and wrapped in FlushedInputStream before
 * BitmapFactory reads them.
 */
package com.soldarix.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldarix.lib.net.HTTPSUtils;

import java.io.InputStream;

/**
 * Decoding helpers for image files and links.
 */
public class ImageOperation {
	private static final String TAG = "ImageOperation";

	/**
	 * Decodes an image file to fit the bounds, reading only as many pixels as that needs.
	 * @param path path of the file
	 * @param width largest width
	 * @param height largest height
	 * @return the bitmap, or null if the file can't be decoded
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the halved image still covers both bounds. For example,
		// 4000x3000 into 800x600: 2000x1500 and 1000x750 pass, 500x375 does not, so sample is 4
		// and about 1000x750 is decoded.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the pixel pass.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// The sampled image is still larger than the bounds, so it is scaled down to fit. The
		// sampled bitmap is recycled only when scaling made a different bitmap, since the scaled
		// result may be the same object.
		Bitmap scaled = BitmapUtil.scaleCorrectlySizeBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Reads the size of an image without decoding its pixels.
	 * @param path path of a file, or an http(s) link
	 * @return the size, or null if it can't be read
	 */
	public static ImageResolution getImageResolution(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				InputStream in = HTTPSUtils.verify(path).getInputStream();
				try {
					BitmapFactory.decodeStream(new FlushedInputStream(in), null, opts);
				} finally {
					in.close();
				}
			} else {
				BitmapFactory.decodeFile(path, opts);
			}
		} catch (Exception e) {
			Log.e(TAG, "getImageResolution: " + e);
			return null;
		}
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		return new ImageResolution(opts.outWidth, opts.outHeight);
	}
}
