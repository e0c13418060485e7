/*
 * Drives the account screens with the login played by hand. playBrowser reads the login dialog
 * WebView's page from FacebookStandIn and takes its redirect without following it. It hands that
 * redirect, or a given URL, to the dialog's WebViewClient and returns the token the redirect
 * carried. The stored account is then read back through FBController. Friend and search lists are
 * checked with rows, which leaves out footer rows, and loaded, which checks a row's thumbnail
 * state. Taps are checked through the album-screen intents they start. Most results arrive off the
 * test thread, so waitFor polls for them.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.latestToast;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.storeAccount;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.text;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.lib.data.EThumbnailState;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity;
import jp.co.zallanor.yubee.plugin.fb.utils.FBDef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FacebookStandIn;

/**
 * The account screens against the Facebook stand-in (stubs/), as the photo-frame app starts them: log in (J1), own
 * account and friends (J2), log out (J3) and search people (J7), with the error paths they check.
 */
@RunWith(RobolectricTestRunner.class)
public class FBAccountJobsTest {
	private Application mApp;

	@Before
	public void setUp() {
		mApp = startStandIn();
	}

	/** J1, and the start: the screen that the plug-in names for the host logs in and shows the account. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void logInShowsTheAccountAndItsFriends() throws Exception {
		// The plug-in description names the screen the host starts, and loading that class by name
		// tests whatever the name points to.
		String name = FBDef.buildFacebookPlugin(mApp).getActivityname();
		Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		String token = playBrowser(null);
		ListView friends = a.findViewById(R.id.your_friends_list_view);
		// Waits for all four rows and for the last row's thumbnail to be loaded.
		waitFor(() -> rows(friends) == 4 && loaded(friends, 3));
		FBAccount stored = new FBController(mApp).getUserAccount();
		assertEquals(FacebookStandIn.me(), stored.getUserID());
		// The stored auth must equal the token that playBrowser pulled out of the redirect.
		assertEquals(token, stored.getAuth());
		assertEquals("Taro Yamada", text(a, R.id.text_view_account));
		assertEquals("Your friends (4):", text(a, R.id.my_account_friend_list_text));
		waitFor(() -> ((ImageView) a.findViewById(R.id.fb_owner_thumbnail)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) a.findViewById(R.id.fb_owner_thumbnail)).getDrawable())
						.getBitmap().getWidth() == 96);
		// The own profile is fetched with exactly this token.
		assertTrue(FacebookStandIn.requests().contains("GET graph.facebook.com/me?access_token=" + token));
		// NATIVE graphics mode lets draw paint real pixels, so target/start.png shows the start
		// screen as laid out.
		View screen = a.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start: " + text(a, R.id.text_view_account) + ", " + text(a,
				R.id.my_account_friend_list_text) + " " + ((FBUserInfo) friends.getItemAtPosition(0)).getDisplayName()
				+ ", ...");
	}

	/** J1's errors: a cancelled login stores nothing; a login requested by another screen returns RESULT_OK. */
	@Test
	public void cancelledLoginFinishesAndARequestedLoginReturnsOk() throws Exception {
		Activity a = Robolectric.buildActivity(FBAccountSettingActivity.class).setup().get();
		// Handing over the cancel URI instead of the redirect plays a cancelled login.
		playBrowser(FBController.CANCEL_URI);
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.fb_status_login_fail), latestToast());
		assertNull(new FBController(mApp).getUserAccount());

		// Started with this action, the screen returns RESULT_OK after login instead of showing
		// the account, so no friends request is made.
		Intent request = new Intent("action.key.request.login").setClass(mApp, FBAccountSettingActivity.class);
		Activity b = Robolectric.buildActivity(FBAccountSettingActivity.class, request).setup().get();
		playBrowser(null);
		waitFor(b::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals(FacebookStandIn.me(), new FBController(mApp).getUserAccount().getUserID());
		assertFalse(FacebookStandIn.requests().toString().contains("/friends"));
	}

	/** J2: 30 friends list 25, "see more" adds the rest; a friend or the own avatar opens the album screen. */
	@Test
	@SuppressWarnings("unchecked")
	public void friendsComeBy25AndTapsOpenAlbums() throws Exception {
		List<Object> more = (List<Object>) FacebookStandIn.object(FacebookStandIn.me()).get("friends");
		// Appends 26 entries that cycle through the first four friends, taking the list from 4 to
		// 30: one full page of 25 and a second page of 5.
		for (int i = 0; i < 26; i++) {
			more.add(more.get(i % 4));
		}
		Activity a = startWithAccount(FacebookStandIn.token());
		ListView friends = a.findViewById(R.id.your_friends_list_view);
		waitFor(() -> rows(friends) == 25 && loaded(friends, 0));
		assertEquals("Your friends (30):", text(a, R.id.my_account_friend_list_text));
		a.findViewById(R.string.label_see_more).performClick();
		// the answer reaches the list on the UI thread only, so until the main looper runs the list keeps 25
		for (int i = 0; i < 500 && !FacebookStandIn.requests().toString().contains("&limit=25&offset=25"); i++) {
			Thread.sleep(10);
		}
		// The extra 300 ms gives the answer time to arrive, so the count of 25 below shows it is
		// held back until the main looper runs.
		Thread.sleep(300);
		assertEquals(25, rows(friends));
		// 30 rows with no footer means the last page was added and the see-more footer removed.
		waitFor(() -> rows(friends) == 30 && friends.getFooterViewsCount() == 0);

		// Position 1 is the second friend, id 100003. The owner thumbnail, tapped next, opens the
		// album screen with no friend id.
		friends.performItemClick(null, 1, 1);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(FBAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("100003", album.getStringExtra("fb.friend.id"));
		a.findViewById(R.id.fb_owner_thumbnail).performClick();
		album = shadowOf(a).getNextStartedActivity();
		assertEquals(FBAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertFalse(album.hasExtra("fb.friend.id"));
	}

	/** J2's error: a friends request that fails shows "no friend" and the connection alert. */
	@Test
	public void failedFriendsRequestShowsNoFriendAndAlert() throws Exception {
		// FacebookStandIn refuses "expired", so the friends request fails.
		Activity a = startWithAccount("expired");
		waitFor(() -> a.findViewById(R.id.text_view_no_friend_fb).getVisibility() == View.VISIBLE
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(a.getString(R.string.error_authentication_fb_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * J3: log out deletes the slideshow rows and the account, ends the token and closes; the next start asks for a
	 * login again.
	 */
	@Test
	public void logOutForgetsTheAccountAndTheNextStartAsksAgain() throws Exception {
		String token = FacebookStandIn.token();
		storeAccount(token);
		PhotoFBInfo photo = new PhotoFBInfo();
		photo.setFacebookPhotoInfo(new FBController(mApp).getPhotoInfo(token, "300001"));
		SlideshowFBDBUtil slideshow = new SlideshowFBDBUtil(mApp);
		// A slideshow row must exist first so that logout can be seen deleting it.
		assertTrue(slideshow.insertPhoto(photo));
		Activity a = Robolectric.buildActivity(FBAccountSettingActivity.class).setup().get();
		ListView friends = a.findViewById(R.id.your_friends_list_view);
		waitFor(() -> rows(friends) == 4);
		a.findViewById(R.id.button_logout).performClick();
		// The account and slideshow rows are already gone when the click returns; only ending the
		// token at FacebookStandIn happens later, hence the wait.
		assertTrue(a.isFinishing());
		assertNull(new FBController(mApp).getUserAccount());
		assertTrue(slideshow.getPhotoIDs().isEmpty());
		waitFor(() -> !FacebookStandIn.isTokenLive(token));
		assertTrue(FacebookStandIn.requests().toString().contains("method=auth.expireSession"));

		// A fresh screen with no account opens the login dialog, whose WebView loads the OAuth
		// dialog page.
		Robolectric.buildActivity(FBAccountSettingActivity.class).setup();
		assertTrue(loginPage().startsWith("https://m.facebook.com/dialog/oauth?"));
	}

	/**
	 * J7 (FBUserTabActivity's second tab; Robolectric starts no tab content): an empty keyword is refused; a name
	 * finds people, and a tap opens their albums.
	 */
	@Test
	public void searchFindsPeopleAndOpensTheirAlbums() throws Exception {
		storeAccount(FacebookStandIn.token());
		Activity s = Robolectric.buildActivity(FBSearchPeopleActivity.class).setup().get();
		View search = s.findViewById(R.id.button_search);
		search.performClick();
		assertEquals(s.getString(R.string.msg_search_empty), ShadowToast.getTextOfLatestToast());

		((EditText) s.findViewById(R.id.edittext_search)).setText(" yama ");
		search.performClick();
		ListView found = s.findViewById(R.id.listview_search_result);
		waitFor(() -> rows(found) == 2 && loaded(found, 1));
		assertTrue(FacebookStandIn.requests().toString().contains("q=yama&type=user&offset=0&limit=50"));
		// Only two results came back for a limit of 50, and the see-more row is hidden.
		assertEquals(View.GONE, ((View) s.findViewById(R.string.label_see_more).getParent()).getVisibility());
		found.performItemClick(null, 1, 1);
		Intent album = shadowOf(s).getNextStartedActivity();
		assertEquals(FBAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("100006", album.getStringExtra("fb.friend.id"));
	}

	private Activity startWithAccount(String token) {
		storeAccount(token);
		return Robolectric.buildActivity(FBAccountSettingActivity.class).setup().get();
	}

	/** @return the URL that the login dialog's WebView was given */
	private static String loginPage() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	private static WebView webView() {
		// Relies on the dialog's content view holding the WebView as its first child.
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Plays the browser: fetches the login page from the stand-in and hands its redirect (or the given URL) to
	 * the dialog's WebViewClient.
	 * @return the token of the redirect
	 */
	private static String playBrowser(String url) throws Exception {
		WebView web = webView();
		HttpURLConnection page = (HttpURLConnection) new URL(loginPage()).openConnection();
		// Redirects are not followed, so the Location header of FacebookStandIn's answer stays
		// readable; the request is made when the header is asked for.
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		// Called directly because nothing drives page loads in this WebView. A given url replaces
		// the redirect, but the token is still taken from the redirect.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url == null ? redirect : url);
		// Keeps only the access_token value: a redirect ending in "#access_token=abc&expires_in=0"
		// gives "abc". Without access_token in it, the whole string comes back unchanged.
		return redirect.replaceAll(".*access_token=([^&]*).*", "$1");
	}

	private static int rows(ListView list) {
		// The adapter counts footer rows too, such as see-more, so they are subtracted to leave
		// the data rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static boolean loaded(ListView list, int row) {
		return ((FBUserInfo) list.getItemAtPosition(row)).getThumbnailState() == EThumbnailState.LOAD_OK;
	}
}
