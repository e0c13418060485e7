/*
 * Hands one path, and its MIME type when known, to MediaScannerConnection.scanFile so the media
 * scanner indexes it. No callback is given, so the caller is not told when the scan ends.
 */
package com.soldarix.lib.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media scanner about saved files.
 */
public class MediaScannerNotifier {
	/**
	 * Asks the media scanner to index a file or a folder.
	 * @param context any context
	 * @param path path of the file or folder
	 * @param mimeType MIME type of the file, or null to let the scanner find it
	 */
	public static void scanMediaFile(Context context, String path, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { path },
				(mimeType == null) ? null : new String[] { mimeType }, null);
	}
}
