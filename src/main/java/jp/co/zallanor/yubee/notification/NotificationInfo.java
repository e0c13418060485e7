/*
 * Holds, unchanged, the details of one plug-in notification for NotificationYubeeManager to pass
 * on.
 */
package jp.co.zallanor.yubee.notification;

import android.content.Context;
import android.content.Intent;

/**
 * One notification a plug-in has shown in the status bar.
 */
public class NotificationInfo {
	/** Package of the plug-in that showed it */
	final String mPackageName;
	/** Its id in the NotificationManager */
	final int mId;
	/**
	 * These are stored as given and none is checked, so any of the texts may be null.
	 */
	final String mStatusBarText;
	final String mMainText;
	/**
	 * A resource id of the plug-in's package, so it has meaning only together with mPackageName.
	 */
	final int mIconResId;
	/** The intent that opens it */
	final Intent mIntent;

	/**
	 * @param context a context of the plug-in
	 * @param id the notification's id in the NotificationManager
	 * @param statusBarText the status-bar text
	 * @param mainText the text of the notification
	 * @param iconResId the icon, a drawable of the plug-in
	 * @param intent the intent that opens it
	 */
	public NotificationInfo(Context context, int id, String statusBarText, String mainText, int iconResId,
			Intent intent) {
		mPackageName = context.getPackageName();
		mId = id;
		mStatusBarText = statusBarText;
		mMainText = mainText;
		mIconResId = iconResId;
		mIntent = intent;
	}
}
