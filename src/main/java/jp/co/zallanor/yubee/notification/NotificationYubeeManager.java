/*
 * Passes a plug-in notification to the photo-frame app through shared preferences rather than a
 * direct call, writing each notification as one JSON string for the app to read.
 */
package jp.co.zallanor.yubee.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldarix.lib.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.zallanor.yubee.utils.Def;

/**
 * Tells the photo-frame app about the notifications plug-ins show.
 */
public class NotificationYubeeManager {
	private static final String TAG = "NotificationYubeeManager";

	/**
	 * Stores the latest notification as JSON under Def.KEY_NOTIFICATION in the world-readable
	 * preferences Def.YUBUEE_PREFER_NOTIFICATION_NAME, where the photo-frame app reads it: the
	 * plug-in's package (Def.PACKAGE_NAME_KEY), id, texts, icon and the intent's URI.
	 */
	@SuppressWarnings("deprecation")
	public static void notifyNotificationCome(Context context, NotificationInfo info) {
		try {
			JSONObject json = new JSONObject();
			json.put(Def.PACKAGE_NAME_KEY, info.mPackageName);
			json.put("id", info.mId);
			json.put("statusBarText", info.mStatusBarText);
			json.put("mainText", info.mMainText);
			json.put("icon", info.mIconResId);
			// JSONObject.put drops the key for a null value, so a notification without an intent
			// has no "intent" entry at all.
			json.put("intent", info.mIntent == null ? null : info.mIntent.toUri(0));
			SharedPreferences prefer = context.getSharedPreferences(Def.YUBUEE_PREFER_NOTIFICATION_NAME,
					Context.MODE_WORLD_READABLE);
			// There is one key, so each call overwrites the last notification; commit writes
			// before returning.
			prefer.edit().putString(Def.KEY_NOTIFICATION, json.toString()).commit();
			Log.d(TAG, "notification came: " + json);
		} catch (JSONException e) {
			// A failed JSON build only logs, and nothing is stored.
			Log.e(TAG, "notifyNotificationCome: " + e);
		}
	}
}
