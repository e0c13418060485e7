/*
 * Checks a path before a file is opened: null or empty gives false, as does a folder, a missing
 * file or a file the app can't read.
 */
package com.soldarix.lib.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {
	/**
	 * @param path path of a file
	 * @return true if the path names an existing, readable file
	 */
	public static boolean checkFilePathIsValid(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.canRead();
	}
}
