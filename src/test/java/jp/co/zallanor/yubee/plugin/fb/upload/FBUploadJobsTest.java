/*
 * Covers the upload path. FBUploadActivity, run as the Screen subclass, loads the account's albums
 * into a spinner; on upload it starts FBUploadService with the chosen album and the paths it was
 * sent, then finishes. Tests start that service themselves from the captured intent and a start
 * id, then read the progress and final notifications under the same number as that start id.
 * ParentUploadingThreadStatic keeps the upload queue and running state in static fields shared by
 * every service start, so setUp resets them. Results are checked against FacebookStandIn's
 * per-album photo lists and the bytes it serves back.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.storeAccount;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.zallanor.yubee.management.upload.ParentUploadingThreadStatic;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.user.FBAccountSettingActivity;
import jp.co.zallanor.yubee.utils.Def;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FacebookStandIn;

/**
 * The upload jobs on the Facebook stand-in (stubs/): photos sent from the photo-frame app go up through the
 * upload screen, the service and its notification; a new album is made with a custom privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class FBUploadJobsTest {
	/**
	 * Holds the generated photo files, and a new folder is made for each test, so "gone.jpg" never
	 * exists.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private Application mApp;

	/** The upload screen handing its request over as Android does: marshalled when the service is started. */
	public static class Screen extends FBUploadActivity {
		@Override
		public ComponentName startService(Intent service) {
			// Writing the intent to a Parcel and reading a new one back makes extras that cannot
			// be marshalled fail here as they would on a device. The service also gets a copy that
			// shares no objects with the screen.
			Parcel p = Parcel.obtain();
			service.writeToParcel(p, 0);
			// Reading must start from position 0, because after writing the position sits at the
			// end of the data.
			p.setDataPosition(0);
			ComponentName name = super.startService(Intent.CREATOR.createFromParcel(p));
			// The intent read back holds its own data, so the parcel can return to the pool once
			// the service is started.
			p.recycle();
			return name;
		}
	}

	@Before
	public void setUp() {
		mApp = startStandIn();
		// These statics outlive a single test. cancelStopsTheUploadAndLaterOnesRunInTurn expects
		// exactly one queued request, which holds only if the list starts empty and no upload is
		// marked running.
		ParentUploadingThreadStatic.mUploadThreadList.clear();
		ParentUploadingThreadStatic.isUploading = false;
		ParentUploadingThreadStatic.runningThread = null;
	}

	@Test
	public void photosFromTheFrameAppGoToTheChosenAlbum() throws Exception {
		storeAccount(FacebookStandIn.token());
		// Counted first, so the asserts do not depend on how many photos album 200002 already
		// holds.
		int before = FacebookStandIn.find("photo", "album", "200002").size();
		Intent send = new Intent(Def.YUBEE_ACTION_QUERY_YUBEE_UPLOAD)
				.putStringArrayListExtra(Def.INTENT_PATH_LISTNAME, photos("a.jpg", "b.jpg"))
				.putExtra(Def.ACTION_KEY_UPLOAD_TO_FB, Def.CAMERA_FOLDER);
		FBUploadActivity activity = Robolectric.buildActivity(Screen.class, send).setup().get();
		Spinner spinner = albumsShown(activity);
		chooseAlbum(spinner, "Family");
		activity.findViewById(R.id.upload_btn_upload).performClick();
		// The click finishes the screen at once, and the upload itself only starts when runService
		// runs the captured intent.
		assertTrue(activity.isFinishing());

		runService(shadowOf(mApp).getNextStartedService(), 1);
		waitFor(() -> finished(1) != null);
		// The two format arguments are photos sent and photos asked for: 2 of 2 here, 1 of 1 after
		// a cancel, and 0 of 1 for a missing file.
		assertEquals(mApp.getString(R.string.upload_finished, 2, 2), finished(1));
		List<Map<String, Object>> family = FacebookStandIn.find("photo", "album", "200002");
		assertEquals(before + 2, family.size());
		// Index before + 1 is the second new photo, expected to be b.jpg, so this relies on find
		// listing photos in the order they were added.
		URL sent = new URL("https://graph.facebook.com/images/200002_" + family.get(before + 1).get("id") + "_o.jpg");
		assertArrayEquals(Files.readAllBytes(new File(mFolder.getRoot(), "b.jpg").toPath()),
				sent.openStream().readAllBytes());
	}

	@Test
	public void withNoAccountItAsksForALoginAndGoesOnAfterIt() throws Exception {
		FBUploadActivity activity = Robolectric.buildActivity(Screen.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FBAccountSettingActivity.class.getName(), login.intent.getComponent().getClassName());
		// No account is stored, so the screen's first act is to start the login screen for a
		// result under this request code.
		assertEquals(FBUploadActivity.REQUEST_CODE_FACEBOOK_ACC_SETTING, login.requestCode);
		storeAccount(FacebookStandIn.token());
		// RESULT_OK with an account now stored makes the screen load the albums, whereas
		// RESULT_CANCELED finishes it.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(FacebookStandIn.find("album", "from", FacebookStandIn.me()).size(),
				albumsShown(activity).getAdapter().getCount());

		FBUploadActivity cancelled = Robolectric.buildActivity(Screen.class).setup().get();
		shadowOf(cancelled).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void cancelStopsTheUploadAndLaterOnesRunInTurn() throws Exception {
		storeAccount(FacebookStandIn.token());
		int before = FacebookStandIn.find("photo", "album", "200002").size();
		Intent send = new Intent(Def.YUBEE_ACTION_QUERY_YUBEE_UPLOAD)
				.putStringArrayListExtra(Def.INTENT_PATH_LISTNAME, photos("a.jpg", "b.jpg"));
		FBUploadActivity activity = Robolectric.buildActivity(Screen.class, send).setup().get();
		chooseAlbum(albumsShown(activity), "Family");
		activity.findViewById(R.id.upload_btn_upload).performClick();
		Intent first = shadowOf(mApp).getNextStartedService();

		// Slows every FacebookStandIn answer so the service is still mid-upload when the cancel
		// and the second request arrive.
		FacebookStandIn.setDelay(1500);
		ServiceController<FBUploadService> service = runService(first, 1);
		// the first photo has reached the server, so the cancel stops the second
		waitFor(() -> notification(1) != null && FacebookStandIn.find("photo", "album", "200002").size() == before + 1);
		// Sending the progress notification's intent is the cancel a user would tap.
		notification(1).contentIntent.send();
		// a second request while the first still waits for its answer is queued behind it
		service.withIntent(withPaths(first, photos("c.jpg"))).startCommand(0, 2);
		assertEquals(1, ParentUploadingThreadStatic.mUploadThreadList.size());
		waitFor(() -> finished(2) != null);
		assertEquals(mApp.getString(R.string.upload_finished, 1, 1), finished(2));
		// before + 2 counts a.jpg from the first request and c.jpg from the second, because the
		// cancel stopped b.jpg.
		assertEquals(before + 2, FacebookStandIn.find("photo", "album", "200002").size());

		// a photo that is gone fails, and the notification says so
		FacebookStandIn.setDelay(0);
		service.withIntent(withPaths(first, new File(mFolder.getRoot(), "gone.jpg").getPath())).startCommand(0, 3);
		waitFor(() -> finished(3) != null);
		assertEquals(mApp.getString(R.string.upload_finished, 0, 1), finished(3));
	}

	@Test
	public void newAlbumWithFriendsAllowedIsMadeAndChosen() throws Exception {
		storeAccount(FacebookStandIn.token());
		FBUploadActivity activity = Robolectric.buildActivity(Screen.class).setup().get();
		Spinner spinner = albumsShown(activity);
		Dialog newAlbum = openNewAlbum(activity, "Summer");
		newAlbum.findViewById(R.id.upload_radio_btn_custom).performClick();
		// The privacy dialog appears only after the custom radio button is handled, hence the
		// wait.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FBAlbumPrivacySettingDlg);
		Dialog privacy = ShadowDialog.getLatestDialog();
		// Both labels get a touch-down first, and then the click on the allow label opens the
		// friend picker as the latest dialog.
		touch(privacy.findViewById(R.id.rd_custom_label));
		touch(privacy.findViewById(R.id.rd_custom_allow_label));
		privacy.findViewById(R.id.rd_custom_allow_label).performClick();
		Dialog friends = ShadowDialog.getLatestDialog();
		ListView list = (ListView) friends.findViewById(R.id.fb_search_select_friend_listview);
		// The account has four friends; the first row is selected, and its id is what "allow" must
		// hold afterwards.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		friends.findViewById(R.id.ok_select_friend_dlg).performClick();
		// Runs the work that the friend picker's OK posted to the main thread, before the privacy
		// dialog is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		privacy.findViewById(R.id.ok_fb_privacy_setting_dlg).performClick();
		newAlbum.findViewById(R.id.upload_button_new_album_ok).performClick();

		// Once FacebookStandIn has made the album, it appears first in the spinner and becomes
		// mUploadAlbum, whose id is read next.
		waitFor(() -> "Summer".equals(spinner.getAdapter().getItem(0)));
		String id = activity.mUploadAlbum.getAlbumID();
		Map<?, ?> made = (Map<?, ?>) FacebookStandIn.object(id).get("privacy");
		// "SOME_FRIENDS" with one allowed id is the custom privacy built through the dialogs, and
		// the description is the summary openNewAlbum typed.
		assertEquals("SOME_FRIENDS", made.get("friends"));
		assertEquals("100002", made.get("allow"));
		assertEquals("Beach days", FacebookStandIn.object(id).get("description"));
	}

	@Test
	public void withAStaleLoginNoAlbumCanBeChosenOrMade() throws Exception {
		// FacebookStandIn rejects this token, so album loading fails with the cannot-load toast.
		storeAccount("stale");
		Intent send = new Intent(Def.YUBEE_ACTION_QUERY_YUBEE_UPLOAD)
				.putStringArrayListExtra(Def.INTENT_PATH_LISTNAME, photos("a.jpg"));
		FBUploadActivity activity = Robolectric.buildActivity(Screen.class, send).setup().get();
		waitFor(() -> mApp.getString(R.string.upload_cannot_load_album).equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.upload_btn_upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no album loaded, upload shows a toast and starts no service.
		assertEquals(mApp.getString(R.string.upload_no_album_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mApp).getNextStartedService());

		openNewAlbum(activity, "Winter").findViewById(R.id.upload_button_new_album_ok).performClick();
		String fail = mApp.getString(R.string.upload_create_new_album_fail, "Winter");
		// Album creation finishes off the test thread, so this polls for the failure toast
		// formatted with the album name.
		waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(fail, ShadowToast.getTextOfLatestToast());
	}

	private ArrayList<String> photos(String... names) throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (String name : names) {
			File f = new File(mFolder.getRoot(), name);
			// Each file is 64 * 1024 = 65,536 bytes; all are zero except the first two, FF D8, the
			// JPEG start-of-image marker.
			byte[] jpeg = new byte[64 * 1024];
			jpeg[0] = (byte) 0xFF;
			jpeg[1] = (byte) 0xD8;
			Files.write(f.toPath(), jpeg);
			paths.add(f.getPath());
		}
		return paths;
	}

	private static Intent withPaths(Intent request, String path) {
		ArrayList<String> paths = new ArrayList<>();
		paths.add(path);
		return withPaths(request, paths);
	}

	private static Intent withPaths(Intent request, ArrayList<String> paths) {
		// new Intent(request) copies the action, component and extras, and the path list under
		// "KEY8" is replaced; as the gone.jpg case shows, this decides which files are sent.
		return new Intent(request).putStringArrayListExtra("KEY8", paths);
	}

	private ServiceController<FBUploadService> runService(Intent request, int startId) {
		// Each call creates a new service instance, so later requests in the same test go through
		// the returned controller's startCommand instead.
		return Robolectric.buildService(FBUploadService.class, request).create().startCommand(0, startId);
	}

	private Notification notification(int id) {
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	/** @return the text of the final notification of the request, or null while it runs */
	private String finished(int id) {
		Notification n = notification(id);
		// Progress notifications lack FLAG_AUTO_CANCEL and the final one has it, so null means the
		// request is still running or nothing has been posted yet.
		return n == null || (n.flags & Notification.FLAG_AUTO_CANCEL) == 0 ? null : String.valueOf(n.tickerText);
	}

	private Spinner albumsShown(Activity activity) throws Exception {
		Spinner spinner = (Spinner) activity.findViewById(R.id.upload_spinner);
		// The adapter is set only once the albums have loaded, so while it is null loading is
		// still going on.
		waitFor(() -> spinner.getAdapter() != null);
		return spinner;
	}

	private static void chooseAlbum(Spinner spinner, String name) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Every matching index is selected in turn, so the last match wins, and an unknown
			// name leaves the selection unchanged.
			if (name.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
			}
		}
		// Spinner selection callbacks are posted to the main looper, and idling delivers them
		// before the caller clicks upload.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog openNewAlbum(Activity activity, String name) {
		activity.findViewById(R.id.upload_btn_add_album).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.upload_edittext_album_name)).setText(name);
		((EditText) dialog.findViewById(R.id.upload_edittext_summary)).setText("Beach days");
		return dialog;
	}

	private static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN at (0, 0) with meta state 0 is dispatched and no ACTION_UP follows, so
		// this is a press, not a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}
}
