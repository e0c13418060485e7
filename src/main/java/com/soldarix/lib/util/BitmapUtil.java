/*
 * Makes bitmaps for thumbnails: a drawable drawn into an ARGB_8888 bitmap, a bitmap scaled to fit
 * bounds with its aspect ratio kept, and a bitmap set in a white frame with an optional grey
 * shadow. The drawn and framed results are always new bitmaps. The scaled one is whatever
 * Bitmap.createScaledBitmap returns, which can be src itself when the size does not change.
 */
package com.soldarix.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for thumbnails.
 */
public class BitmapUtil {
	/** Width of the frame drawn by {@link #frameBitmap}, in pixels. */
	private static final int FRAME_WIDTH = 3;
	/** Offset of the shadow drawn by {@link #frameBitmap}, in pixels. */
	private static final int SHADOW_WIDTH = 2;

	/**
	 * Draws a drawable into a new bitmap of its intrinsic size (1x1 at least).
	 * @param drawable the drawable
	 * @return a new bitmap
	 */
	public static Bitmap convertDrawableToBitmap(Drawable drawable) {
		// A drawable with no intrinsic size, such as a plain colour, reports -1; the floor of 1
		// keeps createBitmap from failing on it.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales a bitmap to fit the bounds, keeping its aspect ratio.
	 * @param src the bitmap, kept as it is
	 * @param width largest width
	 * @param height largest height
	 * @param filter true to filter while scaling
	 * @return a new bitmap that fits in width x height
	 */
	public static Bitmap scaleCorrectlySizeBitmap(Bitmap src, int width, int height, boolean filter) {
		// The smaller ratio makes the result fit both bounds. For example, 400x300 into 200x200
		// gives min(0.5, 0.667) = 0.5, so 200x150. Bounds larger than the bitmap give a scale
		// above 1 and enlarge it.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		// Rounding can give 0 for a very thin bitmap; the floor of 1 keeps the size valid.
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, w, h, filter);
	}

	/**
	 * Draws a bitmap inside a white frame.
	 * @param src the bitmap, kept as it is
	 * @param shadow true to draw a grey shadow at the right and bottom of the frame
	 * @return a new bitmap
	 */
	public static Bitmap frameBitmap(Bitmap src, boolean shadow) {
		int offset = shadow ? SHADOW_WIDTH : 0;
		// The frame adds FRAME_WIDTH on every side. For example, a 100x80 bitmap gives a 106x86
		// frame, and with a shadow the result is 108x88, the grey rectangle being the frame moved
		// 2 pixels right and down.
		int width = src.getWidth() + 2 * FRAME_WIDTH;
		int height = src.getHeight() + 2 * FRAME_WIDTH;
		Bitmap framed = Bitmap.createBitmap(width + offset, height + offset, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(framed);
		Paint paint = new Paint();
		if (shadow) {
			paint.setColor(Color.GRAY);
			canvas.drawRect(offset, offset, width + offset, height + offset, paint);
		}
		paint.setColor(Color.WHITE);
		// The white frame is drawn after the grey so that it covers the shadow, leaving only a
		// strip at the right and bottom.
		canvas.drawRect(0, 0, width, height, paint);
		canvas.drawBitmap(src, FRAME_WIDTH, FRAME_WIDTH, null);
		return framed;
	}
}
