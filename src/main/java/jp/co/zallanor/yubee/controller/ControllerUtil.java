/*
 * Helpers for the photo screens. setWallpaperMode reads an image from a file or a link and hands
 * it to WallpaperManager, using the image's known size to decode no more pixels than the wallpaper
 * needs. The other methods load the error placeholders, format a date in GMT and open a map
 * application with a geo: link.
 */
package jp.co.zallanor.yubee.controller;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.soldarix.lib.util.ImageResolution;
import com.soldarix.lib.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;

/**
 * Helpers shared by the screens: placeholder thumbnails, wallpaper, date text and the map.
 */
public class ControllerUtil {
	private static final String TAG = "ControllerUtil";

	/** @return the large placeholder shown for a photo that can't be shown */
	public static Drawable getUnAvailableThumbnailLarge(Context context) {
		return context.getResources().getDrawable(R.drawable.photo_item_error_large_land);
	}

	/** @return the small placeholder shown for a thumbnail that can't be shown */
	public static Drawable getUnAvailableThumbnailSmall(Context context) {
		return context.getResources().getDrawable(R.drawable.photo_item_error_small);
	}

	/**
	 * Sets the wallpaper from an image. Blocks while the image is read, so it runs off the UI
	 * thread.
	 * @param filePath a file path or an http(s) link
	 * @param resolution the image's size, used to read it no larger than the wallpaper needs; may
	 *            be null
	 * @return true when the wallpaper was set
	 */
	public static boolean setWallpaperMode(Context context, String filePath, ImageResolution resolution) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		int width = wallpaperManager.getDesiredMinimumWidth();
		int height = wallpaperManager.getDesiredMinimumHeight();
		// Doubles the sample size while the halved image still covers the wallpaper's wanted size.
		// For example, 3264x2448 for a wanted 960x800 gives 2, since 1632x1224 covers it and
		// 816x612 does not. No size, or a wanted size of 0 or less, leaves the sample at 1.
		while (resolution != null && width > 0 && height > 0 && resolution.width / (options.inSampleSize * 2) >= width
				&& resolution.height / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		try {
			// Any path starting with http, https included, is opened as a URL stream; any other
			// path is read as a file.
			InputStream in = filePath.startsWith("http") ? new URL(filePath).openStream() : new FileInputStream(filePath);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				Log.e(TAG, "setWallpaperMode: not an image " + filePath);
				return false;
			}
			// Only a decoded bitmap reaches this line; a stream that BitmapFactory can't decode
			// returns false without touching the wallpaper.
			wallpaperManager.setBitmap(bitmap);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "setWallpaperMode: " + e);
			return false;
		}
	}

	/** @return the date as Def.DATE_FORMAT text in GMT */
	public static String convertTakenDateToStringGMT0(Date date) {
		// A new formatter is made on each call because SimpleDateFormat keeps state while it
		// formats. Setting GMT makes the text the same whatever the device's time zone.
		SimpleDateFormat format = new SimpleDateFormat(Def.DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	/**
	 * Opens a map application at a position.
	 * @param geoPos "latitude,longitude"
	 * @param address the label shown at the position; may be null
	 */
	public static void startMapAplication(Context context, String geoPos, String address) {
		// The label goes in brackets after the position, and the whole query is URL-encoded. For
		// example, 35.0,139.0 with the label Park gives geo:35.0,139.0?q=35.0%2C139.0(Park).
		String query = address == null ? geoPos : geoPos + "(" + address + ")";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + geoPos + "?q=" + Uri.encode(query)));
		try {
			// When no application can show the link, the ActivityNotFoundException is logged and
			// nothing else happens.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no map application: " + e);
		}
	}
}
