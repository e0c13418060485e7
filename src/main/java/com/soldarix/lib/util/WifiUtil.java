/*
 * Tells whether the Wi-Fi network is connected by asking ConnectivityManager for its network info;
 * a missing service or missing Wi-Fi info gives false.
 */
package com.soldarix.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi helpers.
 */
public class WifiUtil {
	/**
	 * @param context any context
	 * @return true if the device is connected through Wi-Fi
	 */
	public static boolean checkWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm == null) ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
