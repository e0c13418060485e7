/*
 * Starts FBNotificationService as the photo-frame app would and checks what it posts. Each unread
 * notification of FacebookStandIn gets an entry in the "fb_notification" preferences, and a JSON
 * summary goes into the host's notification preferences. open() takes a posted notification's
 * PendingIntent, checks the screen and extras it targets, and starts that screen. The test then
 * polls until the entry is removed, the notification is cancelled and the object is marked read.
 * The second test covers the case of no stored account and an object type that gets no
 * notification.
 */
package jp.co.zallanor.yubee.plugin.fb.notification;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.storeAccount;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soldarix.dpf.fb.data.FBNotificationInfo;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumCommentActivity;
import jp.co.zallanor.yubee.plugin.fb.management.FBPhotoCommentActivity;
import jp.co.zallanor.yubee.utils.Def;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.FacebookStandIn;

/**
 * The notification job: the photo-frame app starts FBNotificationService, which shows the unread
 * photo/album notifications of the stand-in; opening one shows its comment screen, which marks it
 * read; then the paths where nothing is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FBNotificationServiceTest {
	private Application mApp;
	private NotificationManager mNm;
	/**
	 * Keys are notification ids such as "500001" and values are the ids they were posted under.
	 * Tests look notifications up through getInt, and a key that disappears means its notification
	 * was opened and handled.
	 */
	private SharedPreferences mIds;

	@Before
	public void setUp() {
		mApp = startStandIn();
		mNm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		mIds = mApp.getSharedPreferences("fb_notification", Context.MODE_PRIVATE);
	}

	@Test
	public void notificationsAreShownOpenedAndMarkedRead() throws Exception {
		// The account must be stored before the service starts, or the service stops itself
		// without querying, as the second test shows.
		storeAccount(FacebookStandIn.token());
		startService();
		// Posting happens off the test thread, so this waits until all three entries exist before
		// counting notifications.
		waitFor(() -> mIds.getAll().size() == 3);
		// the unread photo, album and the stream item naming an album; the read one is left out
		assertEquals(3, shadowOf(mNm).size());
		Notification photo = shadowOf(mNm).getNotification(mIds.getInt("500001", 0));
		assertEquals(R.drawable.ic_notification_fb, photo.icon);
		JSONObject told = new JSONObject(mApp.getSharedPreferences(Def.YUBUEE_PREFER_NOTIFICATION_NAME, 0)
				.getString(Def.KEY_NOTIFICATION, null));
		assertTrue(told.getString("statusBarText").length() > 0);

		Activity first = open(photo, FBPhotoCommentActivity.class, "300001");
		waitFor(() -> !mIds.contains("500001") && !(Boolean) FacebookStandIn.object("500001").get("is_unread"));
		// getInt falls back to 0 once the key is gone, and nothing is posted under 0 here, so null
		// confirms the notification was cancelled.
		assertNull(shadowOf(mNm).getNotification(mIds.getInt("500001", 0)));
		assertEquals(2, shadowOf(mNm).size());
		assertTrue(FacebookStandIn.requests().toString().contains("GET graph.facebook.com/300001?"));

		// the stream item opens its album; the earlier screen closes
		open(shadowOf(mNm).getNotification(mIds.getInt("500003", 0)), FBAlbumCommentActivity.class, "200004");
		waitFor(() -> !mIds.contains("500003"));
		assertTrue(first.isFinishing());
		waitFor(() -> !(Boolean) FacebookStandIn.object("500003").get("is_unread"));
		// 500002 was never opened, so it stays unread: opening a notification marks only its own
		// object.
		assertTrue((Boolean) FacebookStandIn.object("500002").get("is_unread"));
	}

	@Test
	public void nothingIsShownWithoutAccountOrForAnUnknownType() throws Exception {
		ServiceController<FBNotificationService> service = startService();
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(0, shadowOf(mNm).size());
		// Without an account the service stops before asking for the list, so no
		// notifications.getList request reaches FacebookStandIn.
		assertFalse(FacebookStandIn.requests().toString().contains("notifications.getList"));

		FBNotificationInfo event = new FBNotificationInfo();
		event.setObjectType("event");
		event.setFbId("300001");
		event.setNotificationId("500009");
		// Called directly with the object type "event" and notification id 7; the size check
		// proves nothing is posted for that type.
		FBNotificationService.displayNotificationMessage(mApp, event, 7);
		assertEquals(0, shadowOf(mNm).size());
	}

	private ServiceController<FBNotificationService> startService() {
		return Robolectric.buildService(FBNotificationService.class,
				new Intent(Def.YUBEE_ACTION_QUERY_YUBEE_NOTIFICATION_SERVICE)).create().startCommand(0, 1);
	}

	/** Opens the notification as the status bar does and checks the screen it starts. */
	private Activity open(Notification n, Class<? extends Activity> screen, String objectId) {
		// The PendingIntent's shadow keeps the intent it was made from, which is what the status
		// bar would start.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(objectId, intent.getStringExtra("fb_object_id_key"));
		assertTrue(intent.getBooleanExtra("key.notification", false));
		// the photo-frame app starts the same intent from outside an activity
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
