/*
 * Tells whether external storage is mounted for reading and writing by comparing its state with
 * MEDIA_MOUNTED; storage that is read-only or absent gives false.
 */
package com.soldarix.lib.util;

import android.content.Context;
import android.os.Environment;

/**
 * SD card helpers.
 */
public class SDCardUtil {
	/**
	 * @param context context of the caller (not kept)
	 */
	public SDCardUtil(Context context) {
	}

	/**
	 * @return true if the external storage is mounted for reading and writing
	 */
	public static boolean checkSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
