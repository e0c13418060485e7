/*
 * Draws the status-bar notification of one upload request and makes it final exactly once.
 * showNotification repaints the progress on each call and, on its first call, registers a receiver
 * for a cancel broadcast private to this notification id; tapping the notification sends that
 * broadcast. showFinished is reached at 100 percent, after a failed last photo, or on a cancel. It
 * unregisters the receiver and shows the uploaded count, and mIsFinished makes every later call do
 * nothing.
 */
package jp.co.zallanor.yubee.management.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * Status-bar progress of one upload request: icon, "position/total", a progress bar, the percent
 * and the file name. A tap on the running notification cancels the upload through
 * {@link #setCancelUploading(boolean)}; the last one tells how many photos went up, from
 * {@link #getSuccessfulUploadNumber()}.
 */
public abstract class UploadNotification {

	private static final String TAG = "UploadNotification";
	/**
	 * The notification id is appended, so each request's receiver hears only its own cancel.
	 */
	private static final String ACTION_CANCEL = "jp.co.zallanor.yubee.management.upload.CANCEL_UPLOAD_";

	protected Context mContext;
	protected int mNotificationID;
	private NotificationManager mManager;
	private BroadcastReceiver mCancelReceiver;
	private int mTotal;
	private boolean mIsFinished = false;

	/**
	 * Calls none of the hooks, since a subclass has not set its fields yet.
	 * @param context the uploading service
	 * @param notificationID id of the notification of this request
	 */
	public UploadNotification(Context context, int notificationID) {
		mContext = context;
		mNotificationID = notificationID;
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Asks the uploader to stop (true) or lets it run again (false). */
	protected abstract void setCancelUploading(boolean cancel);

	/** @return number of photos uploaded so far */
	protected abstract int getSuccessfulUploadNumber();

	/** @return drawable id of the notification icon */
	protected abstract int getIconNotification();

	/**
	 * Shows the progress of the upload; the notification turns final when the percent reaches 100
	 * or the last photo failed.
	 * @param percent progress of the whole request, 0-100
	 * @param fileName name of the photo being uploaded
	 * @param position position of that photo, starting at 1
	 * @param total number of photos in the request
	 * @param uploadStatus false when that photo failed
	 */
	public synchronized void showNotification(int percent, String fileName, int position, int total,
			boolean uploadStatus) {
		if (mIsFinished) return;
		// Kept for the final text, because showFinished may be reached from the receiver, where no
		// total is passed.
		mTotal = total;
		// For example, percent 60 with photo 5 of 5 failed ends the notification, while photo 3 of
		// 5 failed keeps showing progress.
		if (percent >= 100 || (!uploadStatus && position >= total)) {
			showFinished();
			return;
		}
		RemoteViews views = buildViews(percent, fileName);
		views.setTextViewText(R.id.upload_custom_view_text_quatity, position + "/" + total);
		// Registered only once, on the first progress call.
		if (mCancelReceiver == null) {
			mCancelReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d(TAG, "upload cancelled by the user");
					setCancelUploading(true);
					showFinished();
				}
			};
			mContext.registerReceiver(mCancelReceiver, new IntentFilter(ACTION_CANCEL + mNotificationID));
		}
		// Bound to this app's package, so no other app receives the cancel.
		Intent cancel = new Intent(ACTION_CANCEL + mNotificationID).setPackage(mContext.getPackageName());
		Notification notification = new Notification(getIconNotification(), fileName, System.currentTimeMillis());
		// Ongoing stops the notification being swiped away while the upload runs; alert-once stops
		// a sound or vibration on each repaint.
		notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
		notification.contentView = views;
		// Using the id as request code keeps the pending intents of separate requests apart under
		// FLAG_UPDATE_CURRENT.
		notification.contentIntent = PendingIntent.getBroadcast(mContext, mNotificationID, cancel,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mManager.notify(mNotificationID, notification);
	}

	/**
	 * Replaces the progress with the number of photos uploaded, and stops listening for a cancel.
	 */
	private synchronized void showFinished() {
		if (mIsFinished) return;
		// Set before the work below, so a cancel racing the last progress call shows the final
		// text only once; both methods hold the same lock.
		mIsFinished = true;
		if (mCancelReceiver != null) {
			mContext.unregisterReceiver(mCancelReceiver);
			mCancelReceiver = null;
		}
		String text = mContext.getString(R.string.upload_finished, getSuccessfulUploadNumber(), mTotal);
		Notification notification = new Notification(getIconNotification(), text, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = buildViews(100, text);
		mManager.notify(mNotificationID, notification);
	}

	private RemoteViews buildViews(int percent, String text) {
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.upload_notification);
		views.setImageViewResource(R.id.upload_custom_view_image, getIconNotification());
		// The maximum is 100, so percent maps straight onto the bar, and the final view always
		// shows it full.
		views.setProgressBar(R.id.upload_custom_view_progress, 100, percent, false);
		views.setTextViewText(R.id.upload_custom_view_text_percent, percent + "%");
		views.setTextViewText(R.id.upload_custom_view_text_filename, text);
		return views;
	}
}
