/*
 * Reaches the photo-frame app's data from another package: getYubeePreferences opens that app's
 * package context and reads its shared preferences, falling back to this package's own.
 * getYubeeMode and getYubeeVersion each read a single key through it, and startShareTwitter hands
 * a message to the app by an intent action.
 */
package jp.co.zallanor.yubee.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.data.common.EYubeeMode;

/**
 * Access to the photo-frame app: its preferences (mode, version, settings, theme) and its Twitter
 * share.
 */
public class YubeePhotoFrame {
	private static final String TAG = "YubeePhotoFrame";

	/**
	 * Opens preferences of the photo-frame app. Without the app installed, the preferences of the
	 * same name in this package are opened.
	 * @param name a preferences name of Def, such as Def.YUBUEE_PREFER_NAME
	 */
	public static SharedPreferences getYubeePreferences(Context context, String name) {
		Context yubee = context;
		try {
			// createPackageContext throws NameNotFoundException when the package is not installed,
			// which leaves the caller's context in use.
			yubee = context.createPackageContext(Def.YUBEE_PHOTOFRAME_PACK_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "photo-frame app not installed, own preferences used");
		}
		// The preferences name is the same in both cases, so callers read the same keys either
		// way.
		return yubee.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * @return the photo-frame app's mode; FATHER_MODE until it stores one, null for a mode that
	 *         has no constant here
	 */
	public static EYubeeMode getYubeeMode(Context context) {
		// With no stored value, the default name makes the result FATHER_MODE.
		String mode = getYubeePreferences(context, Def.YUBUEE_PREFER_NAME).getString(Def.KEY_YUBEE_MODE,
				EYubeeMode.FATHER_MODE.name());
		for (EYubeeMode value : EYubeeMode.values()) {
			// Matches exact, case-sensitive constant names, so a stored "father_mode" gives null.
			if (value.name().equals(mode)) {
				return value;
			}
		}
		return null;
	}

	/** @return the version the photo-frame app stores, or null */
	public static String getYubeeVersion(Context context) {
		// Null when the key was never stored.
		return getYubeePreferences(context, Def.YUBUEE_PREFER_NAME).getString(Def.YUBEE_PLUGIN_VERSION_NAME, null);
	}

	/**
	 * Asks the photo-frame app to share a message on Twitter.
	 * @param message the text to share, such as a link; may be null
	 */
	public static void startShareTwitter(Context context, String message) {
		Intent intent = new Intent(Def.YUBEE_ACTION_SHARE_TWITTER);
		// The extra is put even when message is null.
		intent.putExtra(Def.KEY_MESSAGE_TWITTER, message);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no Twitter share: " + e);
		}
	}
}
