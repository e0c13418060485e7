/*
 * Reads facts about image files without decoding pixels: the thumbnail stored in the EXIF data,
 * through ExifInterface, and the MIME type from the file name's extension.
 */
package com.soldarix.lib.image;

import android.media.ExifInterface;

import com.soldarix.lib.util.Log;

import java.net.URLConnection;

/**
 * Reads facts about image files.
 */
public class ImageInfoUtil {
	private static final String TAG = "ImageInfoUtil";

	/**
	 * @param filePath path of an image file
	 * @return the bytes of the thumbnail embedded in its EXIF data, or null if it has none
	 */
	public static byte[] getThumbnailBytes(String filePath) {
		// Any failure is logged and gives null, the same result as a file that has no thumbnail.
		try {
			return new ExifInterface(filePath).getThumbnail();
		} catch (Exception e) {
			Log.w(TAG, "getThumbnailBytes: " + e);
			return null;
		}
	}

	/**
	 * @param path path of a file
	 * @return the MIME type its extension names, or null if unknown
	 */
	public static String getMimeTypeByFilePath(String path) {
		// The path is lower-cased first, so an extension such as .JPG is matched as .jpg.
		return (path == null) ? null : URLConnection.guessContentTypeFromName(path.toLowerCase());
	}
}
