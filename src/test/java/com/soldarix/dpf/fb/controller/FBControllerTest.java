/*
 * Checks FBController on its own, without any server. A session is valid while a token is set and
 * its expiry has not passed. expires_in strings are seconds added to the current time.
 * overTimeExecute treats an elapsed time equal to the limit as over. Adding an account for a known
 * user ID replaces the stored one. logIn shows either an AlertDialog or a WebView dialog, and that
 * dialog's client catches the redirect and hands the token to the listener.
 */
package com.soldarix.dpf.fb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.listener.FacebookListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * FBController's session and time rules, its login dialog and the account it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class FBControllerTest {

	@Test
	public void sessionIsValidWhileTheTokenHasNotExpired() {
		FBController c = new FBController(RuntimeEnvironment.getApplication());
		// A new controller has no token, so the session starts out invalid.
		assertFalse(c.isSessionValid());
		c.setAccessToken("T");
		// A token with no expiry set is enough for a valid session, so an unset expiry acts as no
		// end.
		assertTrue(c.isSessionValid());
		// An expiry one millisecond in the past ends the session although the token is still set;
		// moving it a minute ahead makes it valid again.
		c.setAccessExpires(System.currentTimeMillis() - 1);
		assertFalse(c.isSessionValid());
		c.setAccessExpires(System.currentTimeMillis() + 60000);
		assertTrue(c.isSessionValid());
	}

	@Test
	public void expiresInIsSecondsFromNowAndZeroKeepsTheExpiry() {
		FBController c = new FBController(RuntimeEnvironment.getApplication());
		// Expiry 42 is set directly, then both "0" and null leave it untouched, as the check on 42
		// shows.
		c.setAccessExpires(42);
		c.setAccessExpiresIn("0");
		c.setAccessExpiresIn(null);
		assertEquals(42, c.getAccessExpires());
		// The new expiry is now plus seconds times 1000: 5184000 s gives 5184000000 ms, so it must
		// lie between that offset taken from before the call and from after it.
		long before = System.currentTimeMillis();
		c.setAccessExpiresIn("5184000");
		assertTrue(c.getAccessExpires() >= before + 5184000000L);
		assertTrue(c.getAccessExpires() <= System.currentTimeMillis() + 5184000000L);
		// Text that is not a number is not swallowed: the parse throws NumberFormatException out
		// of setAccessExpiresIn.
		try {
			c.setAccessExpiresIn("soon");
			throw new AssertionError("non-numeric expiry accepted");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void overTimeCountsTheLimitItselfAsOver() {
		// A start 3000 ms ago with a limit of 3000 means elapsed equals the limit and counts as
		// over; a start of now, elapsed near zero, does not.
		long now = System.currentTimeMillis();
		assertTrue(FBController.overTimeExecute(now - 3000, 3000));
		assertFalse(FBController.overTimeExecute(now, 3000));
	}

	@Test
	public void accountIsKeptOncePerUserUntilDeleted() {
		FBController c = new FBController(RuntimeEnvironment.getApplication());
		// Nothing has been stored yet, so there is no account to read.
		assertNull(c.getUserAccount());
		assertTrue(c.addUserAccount(account("u1", "T1", "Ann")));
		// A second add with the same user ID still returns true and replaces the first entry; the
		// read below sees the second token and name.
		assertTrue(c.addUserAccount(account("u1", "T2", "Ann B")));
		FBAccount read = c.getUserAccount();
		assertEquals("u1", read.getUserID());
		assertEquals("T2", read.getAuth());
		assertEquals("Ann B", read.getDisplayName());
		// Delete returns true only when an entry for the ID existed; the second delete finds none
		// and returns false, and no account is left.
		assertTrue(c.deleteUserAccount("u1"));
		assertFalse(c.deleteUserAccount("u1"));
		assertNull(c.getUserAccount());
	}

	@Test
	public void loginHandsTheRedirectTokenToTheListener() {
		// A real Activity is needed because logIn attaches its dialogs to it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] got = new String[2];
		final long[] expires = new long[1];
		FBController c = new FBController(activity);
		// Before INTERNET is granted, logIn shows an AlertDialog instead of the login page.
		c.logIn(activity, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		long before = System.currentTimeMillis();
		c.logIn(activity, new FacebookListener() {
			@Override
			public void onComplete(String response, long param) {
				got[0] = response;
				expires[0] = param;
			}

			@Override
			public void onError(String error, int operationId) {
				got[1] = error + "/" + operationId;
			}

			@Override
			public void onBackKey() {
			}
		});
		// The dialog's content view holds the WebView as its first child.
		WebView web = webViewOf(ShadowDialog.getLatestDialog());
		String page = shadowOf(web).getLastLoadedUrl();
		// The page loaded is the OAuth dialog, with the URL-encoded fbconnect success redirect and
		// the controller's APP_ID as client_id.
		assertTrue(page, page.startsWith("https://m.facebook.com/dialog/oauth?"));
		assertTrue(page, page.contains("redirect_uri=fbconnect%3A%2F%2Fsuccess"));
		assertTrue(page, page.contains("client_id=" + FBController.APP_ID));
		// The redirect is handled (true). Its percent-escaped token reaches the listener and the
		// controller decoded. expires_in 3600 becomes now plus 3600000 ms. The dialog is
		// dismissed.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"fbconnect://success#access_token=AB%7CC&expires_in=3600"));
		assertEquals("AB|C", got[0]);
		assertEquals("AB|C", c.getAccessToken());
		assertTrue(expires[0] >= before + 3600000L);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Any other URL, such as the login page itself, is not overridden, so the WebView loads it
		// as usual.
		c.logIn(activity, null);
		web = webViewOf(ShadowDialog.getLatestDialog());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://m.facebook.com/login.php"));
	}

	/**
	 * Relies on the content root being a ViewGroup with the WebView at index 0; another layout
	 * would break the casts.
	 */
	private static WebView webViewOf(Dialog dialog) {
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Fills only the three fields the store round-trip is checked on.
	 */
	private static FBAccount account(String id, String auth, String name) {
		FBAccount a = new FBAccount();
		a.setUserID(id);
		a.setAuth(auth);
		a.setDisplayName(name);
		return a;
	}
}
