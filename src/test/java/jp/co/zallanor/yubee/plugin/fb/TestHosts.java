/*
 * Helpers shared by the plug-in's screen tests. startStandIn prepares FacebookStandIn and the app,
 * wifi and storeAccount set device and login state, waitFor drives the main looper until a
 * condition holds, and the rest read what the screens show. Tests call startStandIn in their setup
 * before the others, because storeAccount reads FacebookStandIn's user.
 */
package jp.co.zallanor.yubee.plugin.fb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.lib.data.EThumbnailState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.FacebookStandIn;

/**
 * Plays the host's part in the tests: the photo-frame app and the device the plug-in runs in. It starts the Facebook
 * stand-in (stubs/) afresh, grants INTERNET (Robolectric does not take it from the manifest), connects or drops
 * Wi-Fi, stores the account as the login does, and idles the main looper while the screens' threads and the
 * stand-in work.
 */
public final class TestHosts {
	private TestHosts() {
	}

	/**
	 * Starts the stand-in with its seed data and grants INTERNET.
	 * @return the application
	 */
	public static Application startStandIn() {
		FacebookStandIn.start();
		// reset after start puts the seed data back, so objects that a previous test deleted or
		// changed do not carry over.
		FacebookStandIn.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		return app;
	}

	/** Connects or drops Wi-Fi, as WifiUtil reads it. */
	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi entry is set; the detailed and plain states move together, so code
		// reading either one sees the same connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Stores the stand-in's user, with its name and the given token, as the login does. */
	public static void storeAccount(String token) {
		FBAccount account = new FBAccount();
		account.setUserID(FacebookStandIn.me());
		account.setDisplayName((String) FacebookStandIn.object(FacebookStandIn.me()).get("name"));
		account.setAuth(token);
		// Asserts that the store succeeded, so a failed store is reported here rather than
		// surfacing later as an unexpected screen.
		assertTrue(new FBController(RuntimeEnvironment.getApplication()).addUserAccount(account));
	}

	/** Idles the main looper until the condition holds, for 20 seconds at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so one that already holds returns without
		// idling. Each round idles 20 ms of main-looper time, then sleeps 10 ms of real time for
		// background threads. The assert fails the test once 20 real seconds have passed.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Waits until the photo detail screen's image loads have ended and reached the screen, so that none of them
	 * runs into the next test.
	 */
	public static void waitForDetailImages(Activity detail) throws InterruptedException {
		Adapter pages = ((Gallery) detail.findViewById(R.id.gallery)).getAdapter();
		waitFor(() -> {
			for (int i = 0; i < pages.getCount(); i++) {
				// Only a page still in PROCESSING counts as unfinished; LOAD_OK and failed states
				// both count as done.
				if (((PhotoInfo) pages.getItem(i)).getThumbnailLargeState() == EThumbnailState.PROCESSING) {
					return false;
				}
			}
			return true;
		});
		// The last load's result may still be on its way to the main looper; the short sleep and a
		// full idle let it land before the test ends.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** @return the text of the latest toast that ToastMini showed, or null */
	public static String latestToast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the toast_message view inside the toast's own view; with no toast shown yet it
		// returns null.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/** @return the text of the screen's TextView */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
