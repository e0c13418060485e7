/*
 * Passes each message to android.util.Log at the same level, but only while the single static
 * switch is on; enabledLogcat turns it on or off for every tag at once. A null message is logged
 * as the text "null" through String.valueOf.
 */
package com.soldarix.lib.util;

/**
 * Log wrapper over {@link android.util.Log} with one switch for the whole application.
 */
public class Log {
	private static boolean mEnabled = true;

	/**
	 * Turns the output to logcat on or off.
	 * @param enabled true to write the logs
	 */
	public static void enabledLogcat(boolean enabled) {
		mEnabled = enabled;
	}

	/** Debug log. */
	public static void d(String tag, String msg) {
		if (mEnabled) android.util.Log.d(tag, String.valueOf(msg));
	}

	/** Information log. */
	public static void i(String tag, String msg) {
		if (mEnabled) android.util.Log.i(tag, String.valueOf(msg));
	}

	/** Warning log. */
	public static void w(String tag, String msg) {
		if (mEnabled) android.util.Log.w(tag, String.valueOf(msg));
	}

	/** Error log. */
	public static void e(String tag, String msg) {
		if (mEnabled) android.util.Log.e(tag, String.valueOf(msg));
	}
}
