/*
 * Drives the browse screens end to end under Robolectric. Each test builds an activity from the
 * Intent the previous screen started, then waits with waitFor until the screen's background loads
 * have filled its adapter. It then checks both the views and the requests FacebookStandIn
 * recorded. The helpers build the album screen, open the first album, read grid items and pick
 * context-menu items the way a long press would. Every test starts from seed data with Wi-Fi on;
 * the account is stored only where a test needs it, so the album screen's first run can be seen
 * without one.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.latestToast;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.storeAccount;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.text;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitForDetailImages;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.WallpaperManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.soldarix.lib.data.EThumbnailState;

import java.util.Arrays;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.management.PanelMenu;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.MenuDef;
import jp.co.zallanor.yubee.plugin.fb.user.FBAccountSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.FacebookStandIn;

/**
 * The browse jobs on the Facebook stand-in: albums, photos of an album, photo detail, wallpaper and
 * the Twitter share, each started from its screen as the code joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class FBBrowseTest {
	@Before
	public void setUp() {
		startStandIn();
		wifi(true);
	}

	/**
	 * Builds and fully sets up the album screen; the friend extra is added only when a friend id
	 * is given.
	 */
	static FBAlbumActivity albums(String friendId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBAlbumActivity.class);
		if (friendId != null) {
			intent.putExtra(FBAlbumActivity.FB_FRIEND_ID, friendId);
		}
		return Robolectric.buildActivity(FBAlbumActivity.class, intent).setup().get();
	}

	@Test
	public void albumsOfOwnAndFriendAndTheirErrors() throws Exception {
		FBAlbumActivity noAccount = albums(null);
		// With no account stored, the screen starts a login request. The test answers it as the
		// login screen would, after storing the account, and the screen then loads the albums.
		Intent login = shadowOf(noAccount).getNextStartedActivity();
		assertEquals("action.key.request.login", login.getAction());
		assertEquals(FBAccountSettingActivity.class.getName(), login.getComponent().getClassName());
		storeAccount(FacebookStandIn.token());
		shadowOf(noAccount).receiveResult(login, Activity.RESULT_OK, null);
		GridView grid = (GridView) noAccount.findViewById(R.id.photo_album_grid_view);
		// Waits for the third album's cover as well as the count, so the cover picture request has
		// been made before the request log is checked.
		waitFor(() -> grid.getAdapter().getCount() == 3 && cover(grid, 2) != null);
		PhotoAlbumInfo first = (PhotoAlbumInfo) grid.getAdapter().getItem(0);
		assertEquals("Kyoto trip", first.getAlbumName());
		assertEquals(3, first.getCount());
		assertTrue(FacebookStandIn.requests().toString().contains("/200003/picture"));

		// Friend 100002 has one album in the seed data and 100003 has none; the empty case is
		// shown through the no_albums view.
		FBAlbumActivity friend = albums("100002");
		GridView friendGrid = (GridView) friend.findViewById(R.id.photo_album_grid_view);
		waitFor(() -> friendGrid.getAdapter().getCount() == 1);
		assertEquals("Garden", ((PhotoAlbumInfo) friendGrid.getAdapter().getItem(0)).getAlbumName());

		FBAlbumActivity empty = albums("100003");
		waitFor(() -> empty.findViewById(R.id.no_albums).getVisibility() == View.VISIBLE);

		// Without Wi-Fi, a new album screen reports the network error in an alert dialog.
		wifi(false);
		albums(null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(noAccount.getString(R.string.msg_network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	static android.graphics.drawable.Drawable cover(GridView grid, int i) {
		java.util.List<android.graphics.drawable.Drawable> t = ((PhotoAlbumInfo) grid.getAdapter().getItem(i)).getThumbnails();
		// Null while the album's thumbnails are not yet loaded, which lets waitFor poll on it.
		return t == null || t.isEmpty() ? null : t.get(0);
	}

	/** Own albums, with the first (Kyoto trip, 3 photos) loaded. */
	static FBAlbumActivity ownAlbums() throws Exception {
		storeAccount(FacebookStandIn.token());
		FBAlbumActivity act = albums(null);
		GridView grid = (GridView) act.findViewById(R.id.photo_album_grid_view);
		// Waits only for the count; covers may still be loading when the caller goes on.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		return act;
	}

	/** Taps the first album and builds the photo list it starts, with every thumbnail loaded. */
	static FBPhotoListActivity tapFirstAlbum(FBAlbumActivity act) throws Exception {
		GridView grid = (GridView) act.findViewById(R.id.photo_album_grid_view);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Under Robolectric the tap only records the started Intent; the list screen is built from
		// that Intent by hand.
		Intent open = shadowOf(act).getNextStartedActivity();
		FBPhotoListActivity list = Robolectric.buildActivity(FBPhotoListActivity.class, open).setup().get();
		// The third photo is checked for existence first, because photo() returns null past the
		// adapter's count; all three small thumbnails must reach LOAD_OK.
		waitFor(() -> photo(list, 2) != null && photo(list, 0).getThumbnailSmallState() == EThumbnailState.LOAD_OK
				&& photo(list, 1).getThumbnailSmallState() == EThumbnailState.LOAD_OK
				&& photo(list, 2).getThumbnailSmallState() == EThumbnailState.LOAD_OK);
		return list;
	}

	@Test
	public void photosOfAnAlbumThenDetailPagesBackAndDetails() throws Exception {
		FBPhotoListActivity list = tapFirstAlbum(ownAlbums());
		assertEquals("Kinkaku-ji", photo(list, 0).getDescription());
		// Marks the second photo unread, so the back step below can show the detail screen
		// clearing the mark.
		photo(list, 1).setUnRead(true);
		GridView grid = (GridView) list.findViewById(R.id.photo_list_gridview);
		// Tapping position 1 sends photo 300002 to the detail screen as its second page, hence 2/3
		// below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("300002", open.getStringExtra("fb.photo.id"));
		FBPhotoDetailActivity detail = Robolectric.buildActivity(FBPhotoDetailActivity.class, open).setup().get();
		waitFor(() -> ((PhotoInfo) ((android.widget.Gallery) detail.findViewById(R.id.gallery)).getAdapter().getItem(1))
				.getThumbnailLargeState() == EThumbnailState.LOAD_OK);
		assertEquals("2/3", text(detail, R.id.page));
		assertEquals("Arashiyama", text(detail, R.id.description_conent));
		assertEquals(" 200001_300002_o.jpg", text(detail, R.id.title_photo));
		assertEquals(" 2012-11-03 11:00", text(detail, R.id.taken_date_portrait));

		((android.widget.Gallery) detail.findViewById(R.id.gallery)).setSelection(2);
		// Moving the gallery to the third page must update the page counter and then the
		// description.
		waitFor(() -> "3/3".equals(text(detail, R.id.page)));
		assertEquals("Fushimi Inari", text(detail, R.id.description_conent_portrait));
		((PanelMenu) detail.findViewById(R.id.panel_menu)).findItem(MenuDef.MENU_DETAILS).performClick();
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("Kyoto trip", ((TextView) dlg.findViewById(R.id.album)).getText().toString());
		assertEquals("Fushimi Inari", ((TextView) dlg.findViewById(R.id.description)).getText().toString());
		assertTrue(((TextView) dlg.findViewById(R.id.published_date)).getText().toString().startsWith("4 Nov 2012"));

		detail.onBackPressed();
		// Back returns the indexes of the photos that were seen, here only index 1; passing that
		// result to the list clears the unread mark set above.
		assertEquals(Arrays.asList("1"), shadowOf(detail).getResultIntent().getStringArrayListExtra("key_photo_index_list"));
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertFalse(photo(list, 1).isUnRead());
		// Lets the detail screen's image loads finish so they do not run into the next test.
		waitForDetailImages(detail);
	}

	/** Picks an item of the context menu that a long press on a grid's cell opens. */
	static void contextItem(Activity act, int gridId, int position, int itemId) {
		GridView grid = (GridView) act.findViewById(gridId);
		// Calls the long-click listener directly so the screen records the cell, then builds the
		// context menu as the platform would for that cell.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		ContextMenuBuilder menu = new ContextMenuBuilder(act);
		act.onCreateContextMenu(menu, grid, null);
		// The chosen item must be enabled, so a disabled item fails here instead of being selected
		// anyway.
		assertTrue(menu.findItem(itemId).isEnabled());
		act.onContextItemSelected(menu.findItem(itemId));
	}

	static void assertSharedToTwitter(Activity act, String link) {
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(Def.YUBEE_ACTION_SHARE_TWITTER, share.getAction());
		// The shared message is the link shortened through FacebookStandIn, so the expected text
		// is built the same way.
		assertEquals(FacebookStandIn.shortUrl(link), share.getStringExtra(Def.KEY_MESSAGE_TWITTER));
	}

	@Test
	public void wallpaperAndTwitterShareFromAlbumListAndDetail() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FBAlbumActivity albums = ownAlbums();
		// Item 54 on the album grid starts the Twitter share with the album's link.
		contextItem(albums, R.id.photo_album_grid_view, 0, 54);
		assertSharedToTwitter(albums, "https://www.facebook.com/album.php?fbid=200001");

		FBPhotoListActivity list = tapFirstAlbum(albums);
		contextItem(list, R.id.photo_list_gridview, 2, MenuDef.MENU_SET_WALLPAPER);
		WallpaperManager wallpaper = WallpaperManager.getInstance(list);
		// The bitmap appears only once the wallpaper job finishes; it must be 480 pixels wide, and
		// the full-size image of photo 300003 must have been requested.
		waitFor(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		assertEquals(480, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		assertTrue(FacebookStandIn.requests().toString().contains("/images/200001_300003_o.jpg"));
		contextItem(list, R.id.photo_list_gridview, 1, 35);
		assertSharedToTwitter(list, "https://www.facebook.com/photo.php?fbid=300002");

		// Item 19 opens the detail screen for the first photo; its panel item 35 shares that photo
		// once the item becomes enabled.
		contextItem(list, R.id.photo_list_gridview, 0, 19);
		Intent open = shadowOf(list).getNextStartedActivity();
		FBPhotoDetailActivity detail = Robolectric.buildActivity(FBPhotoDetailActivity.class, open).setup().get();
		PanelMenu panel = (PanelMenu) detail.findViewById(R.id.panel_menu);
		waitFor(() -> panel.findItem(35).isEnabled());
		panel.findItem(35).performClick();
		assertSharedToTwitter(detail, "https://www.facebook.com/photo.php?fbid=300001");
		waitForDetailImages(detail);
	}

	@Test
	public void wallpaperOfAPhotoWithNoSizeIsOnlyRefused() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Photo 300005, in the second album, is given a height of 0 before the screens load, and
		// the wallpaper job must refuse it.
		FacebookStandIn.object("300005").put("height", 0);
		FBAlbumActivity albums = ownAlbums();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		FBPhotoListActivity list = Robolectric.buildActivity(FBPhotoListActivity.class,
				shadowOf(albums).getNextStartedActivity()).setup().get();
		// Waits for both grid cells to exist, because contextItem reads the second cell's view.
		waitFor(() -> photo(list, 1) != null && ((GridView) list.findViewById(R.id.photo_list_gridview)).getChildCount() == 2);
		contextItem(list, R.id.photo_list_gridview, 1, MenuDef.MENU_SET_WALLPAPER);
		String refused = list.getString(R.string.set_wallpaper_not_available);
		waitFor(() -> refused.equals(latestToast()));
		// Sleeps and idles again so any later toast or dialog would appear. The refusal must still
		// be the latest toast, the latest dialog must be closed, and no wallpaper may have been
		// set.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(refused, latestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(WallpaperManager.getInstance(list)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	/** The photo at a position of the list's grid, or null. */
	static PhotoInfo photo(Activity list, int i) {
		android.widget.Adapter a = ((GridView) list.findViewById(R.id.photo_list_gridview)).getAdapter();
		// Null past the adapter's count, so waits can poll before the photos arrive.
		return i < a.getCount() ? (PhotoInfo) a.getItem(i) : null;
	}
}
