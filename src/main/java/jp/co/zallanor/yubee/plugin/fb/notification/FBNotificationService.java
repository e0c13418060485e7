/*
 * Fetches the Facebook notification list for photo and album events and shows each item as an
 * Android status-bar notification that opens the matching comment screen. onStartService fetches
 * the list with the stored account's auth, then posts a loop on mHandler that gives each item a
 * fresh id and calls displayNotificationMessage. That method keeps a map from the Facebook
 * notification id string to the system notification id in the private fb_notification preferences,
 * so a repeat of the same item reuses its id and replaces the one already shown.
 * removeCachedNotification cancels a shown notification and drops its map entry.
 * updateReadedNotification marks an item read on the server and then does the same.
 */
package jp.co.zallanor.yubee.plugin.fb.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBNotificationInfo;
import com.soldarix.dpf.fb.data.FBNotificationList;
import com.soldarix.dpf.fb.data.FBObjectType;
import com.soldarix.lib.util.Log;

import java.util.Random;

import jp.co.zallanor.yubee.notification.NotificationInfo;
import jp.co.zallanor.yubee.notification.NotificationYubeeManager;
import jp.co.zallanor.yubee.notification.NotificationYubeeService;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumCommentActivity;
import jp.co.zallanor.yubee.plugin.fb.management.FBPhotoCommentActivity;

public class FBNotificationService extends NotificationYubeeService {
	private static final String TAG = "FBNotification";
	private FBInterface mFBController;
	/**
	 * Static counter for the life of the process, incremented once per displayed item and added to
	 * a random int.
	 */
	private static int globalId = -1;

	@Override
	public void onCreate() {
		mFBController = new FBController(getApplicationContext());
		super.onCreate();
	}

	/**
	 * Types requested from the server; displayNotificationMessage also accepts stream objects if
	 * they arrive.
	 */
	private static final String[] objectTypesFilter = {
			FBObjectType.OBJECT_TYPE_PHOTO, FBObjectType.OBJECT_TYPE_ALBUM };

	@Override
	protected void onStartService() throws Exception {
		Log.d(TAG, "onStartService");
		// Without an account or its auth, nothing is fetched or shown.
		FBAccount account = mFBController.getUserAccount();
		if (account == null || account.getAuth() == null) {
			Log.e(TAG, "owner user account is null or authentication is null");
			return;
		}
		Log.d(TAG, "getNotificationList");
		final FBNotificationList noficationList = mFBController
				.getNotificationList(account.getAuth(), objectTypesFilter);
		if (noficationList == null || noficationList.size() == 0) {
			Log.e(TAG, "Notification list is null or empty");
			return;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (FBNotificationInfo notification : noficationList) {
					globalId++;
					// Each Random is seeded from the current millisecond, so items handled in the
					// same millisecond draw the same int; adding globalId, which differs per item,
					// keeps their ids apart.
					Random rand = new Random(System.currentTimeMillis());
					int newId = rand.nextInt();
					newId += globalId;
					if (newId > Integer.MAX_VALUE) {
						newId = Integer.MAX_VALUE;
					}
					displayNotificationMessage(getApplicationContext(),
							notification, newId);
				}
			}
		});
	}

	/**
	 * Static and synchronized, so concurrent callers cannot interleave the read and write of the
	 * id map. Items missing an object type, an id or a notification id are logged and skipped.
	 */
	public synchronized static void displayNotificationMessage(
			Context context, FBNotificationInfo fbNotification, int idNumber) {
		if (fbNotification == null) {
			Log.e(TAG, "displayNotificationMessage->fbNotification item is null,");
			return;
		}
		String objectType = fbNotification.getObjectType();
		if (objectType == null) {
			Log.e(TAG, "displayNotificationMessage->objectType item is null,");
			return;
		}

		String fbId = fbNotification.getFbId();
		if (fbId == null) {
			Log.e(TAG,
					"displayNotificationMessage->fb id item is null, that means photo/album id is null");
			return;
		}
		String notificationIdString = fbNotification.getNotificationId();
		if (notificationIdString == null) {
			Log.e(TAG,
					"displayNotificationMessage->notification id string is null");
			return;
		}

		// check notification id and id main number which is showing
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences prefer = context.getSharedPreferences(
				"fb_notification", Context.MODE_PRIVATE);
		// if notification id exist in map, update at this
		if (prefer.contains(notificationIdString)) {
			int oldId = prefer.getInt(notificationIdString, 0);
			if (oldId != 0) {
				idNumber = oldId;
				Log.d(TAG, "notificationIdString " + notificationIdString
						+ ", id main=" + idNumber + ", is showing, update notification for this");
			}
		} else {
			Log.w(TAG, "showing notification map don't store id "
					+ notificationIdString + ", just put to backup");
		}
		SharedPreferences.Editor editor = prefer.edit();
		// The id is written before the type check below, so an unsupported type still leaves a map
		// entry.
		editor.putInt(notificationIdString, idNumber);
		boolean commitStatus = editor.commit();
		if (!commitStatus) {
			Log.e(TAG, "put notification id fail notificationIdString="
					+ notificationIdString);
		}

		Log.d(TAG, "show notification item, objectType=" + objectType + ", fbid="
				+ fbId
				+ ", notificationIdString=" + notificationIdString + ", main id="
				+ idNumber);
		String statusBarText = fbNotification.getTitleText();
		String mainText = fbNotification.getBodyText();

		Notification notification = new Notification(
				R.drawable.ic_notification_fb, statusBarText,
				System.currentTimeMillis());

		Intent intent = new Intent();
		if (objectType.equals(FBObjectType.OBJECT_TYPE_PHOTO)) {
			intent.setClass(context, FBPhotoCommentActivity.class);

		} else if (objectType.equals(FBObjectType.OBJECT_TYPE_ALBUM)
				|| objectType.equals(FBObjectType.OBJECT_TYPE_STREAM) && fbId!=null) {
			//if stream object has the real id for album, show detail of album
			intent.setClass(context, FBAlbumCommentActivity.class);
		} else {
			Log.e(TAG, "Currently, not support object type=" + objectType);
			return;
		}
		intent.putExtra("fb_object_id_key", fbId);
		intent.putExtra("key.notification", true);
		intent.putExtra("key.notification.id", notificationIdString);		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// idNumber is also the request code, so each notification gets its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extras when an id is reused.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, idNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, statusBarText, mainText, pendingIntent);
		nm.notify(idNumber, notification);
		
		//notify notification come to manager
		NotificationInfo targetNotificationItem = new NotificationInfo(context, idNumber, statusBarText, mainText, R.drawable.ic_notification_fb, intent);
		NotificationYubeeManager.notifyNotificationCome(context, targetNotificationItem);				
	}

	
	@Override
	public String getServiceClassName() {
		return FBNotificationService.class.getName();
	}

	/**
	 * An id that is not in the map reads as 0, so cancel(0) is issued and the remove has no
	 * effect.
	 */
	public static void removeCachedNotification(Context context, String fbNotificationId) {
		SharedPreferences prefer = context.getSharedPreferences(
				"fb_notification", Context.MODE_PRIVATE);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		//get main id
		int oldId = prefer.getInt(fbNotificationId, 0);
		nm.cancel(oldId);
		Log.d(TAG, "removeCachedNotification Id = " + fbNotificationId + ", main id = " + oldId);
		
		SharedPreferences.Editor editor = prefer.edit();
		editor.remove(fbNotificationId);
		editor.commit();
	}

	/**
	 * Clears only the id map: notifications already on screen stay, and later repeats of those
	 * items get new ids.
	 */
	public static void removeCachedNotifications(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(
				"fb_notification", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();
		editor.clear();
		editor.commit();
	}

	public static void updateReadedNotification(final Context context, final String accessToken,
			final String fbNotificationId) {
		Log.d(TAG, "update readed Notification Id = " + fbNotificationId);
		// The server call runs on a new thread rather than on the caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String[] requestList = new String[] { fbNotificationId };
					FBInterface fbInterface = new FBController(null);
					boolean result = fbInterface.setMarkReadNotifications(accessToken, requestList);
					Log.d(TAG, "setReadNotifications result=" + result);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try, so the map entry and the shown notification are removed
				// even when marking read fails.
				removeCachedNotification(context, fbNotificationId);				
			}
		}).start();
	}	

}
