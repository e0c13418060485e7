/*
 * Drives the Facebook plugin's slideshow screens under Robolectric against the FacebookStandIn
 * server. The selector activities store chosen photo ids through SlideshowFBDBUtil, and
 * FBSlideshowActivity then plays what is stored. Every test except the no-account case first
 * stores a token from FacebookStandIn.token(), because the screens read the account when they
 * load. Screens are built with Robolectric.buildActivity, and their asynchronous loads are awaited
 * with waitFor on grid child counts. play() then pumps the main looper until the wanted number of
 * slides has appeared. The seeded albums 200001, 200002 and 200003 hold three, two and one photos,
 * and the counts and id lists below rely on that.
 */
package jp.co.zallanor.yubee.slideshow;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.storeAccount;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBPhotoInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumSelector;
import jp.co.zallanor.yubee.plugin.fb.management.FBPhotoListActivity;
import jp.co.zallanor.yubee.plugin.fb.management.FBPhotoSelector;
import jp.co.zallanor.yubee.plugin.fb.slideshow.FBSlideshowActivity;
import jp.co.zallanor.yubee.plugin.fb.utils.FBDef;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.MenuDef;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.FacebookStandIn;

/**
 * Picking albums and photos for the slideshow (J19) and playing it (J20) on the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FBSlideshowJobsTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * The Application returned by startStandIn; its preferences, package manager and strings are
	 * what the screens under test are checked against.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		mApp = startStandIn();
		wifi(true);
		// Written before any slideshow starts. play() advances the looper 100 ms per idle poll and
		// gives up after 3000 polls, so this interval bounds how many slides a test can wait for.
		YubeePhotoFrame.getYubeePreferences(mApp, Def.YUBUEE_PREFER_NAME).edit()
				.putString(Def.KEY_SLIDESHOW_INTERVAL_SETTING, "1000").commit();
	}

	@Test
	public void pickAlbumsAndPhotos() throws Exception {
		storeAccount(FacebookStandIn.token());
		// The selector is reached through the action and category query. The assertion proves the
		// package manager resolves that query to FBAlbumSelector before the screen is built with
		// it.
		Intent query = new Intent(Def.YUBEE_ACTION_QUERY_YUBEE_SELECTOR).addCategory(Def.YUBEE_CATEGORY_QUERY_YUBEE_SELECTOR);
		assertEquals(FBAlbumSelector.class.getName(),
				mApp.getPackageManager().resolveActivity(query, 0).activityInfo.name);
		FBAlbumSelector albums = Robolectric.buildActivity(FBAlbumSelector.class, query).setup().get();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		// Albums load asynchronously, so the grid is polled until all three seeded albums are
		// shown before any menu is used on item 0.
		waitFor(() -> grid.getChildCount() == 3);
		SlideshowFBDBUtil db = new SlideshowFBDBUtil(mApp);
		// Menu item 66 on the first album (200001) marks it checked and stores its three photo ids
		// in order. Item 67 afterwards unchecks it and leaves the table empty.
		albumMenu(albums, grid, 66);
		waitFor(() -> albumChecked(grid));
		assertEquals(Arrays.asList("300001", "300002", "300003"), db.getPhotoIDListByAlbum("200001"));
		albumMenu(albums, grid, 67);
		waitFor(() -> !albumChecked(grid));
		assertTrue(db.getPhotoIDs().isEmpty());

		// Tapping the second album only records a started intent, because Robolectric does not
		// launch it. The intent is taken from the shadow and built by hand.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals(FBPhotoSelector.class.getName(), open.getComponent().getClassName());
		FBPhotoSelector photos = Robolectric.buildActivity(FBPhotoSelector.class, open).setup().get();
		GridView list = (GridView) photos.findViewById(R.id.photo_list_gridview);
		waitFor(() -> list.getChildCount() == 2);
		// Checking item 1 first stores 300005 alone, and check_all then adds 300004. The expected
		// list shows that stored ids keep the order they were checked in.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> checked(list, 1));
		assertEquals(Arrays.asList("300005"), db.getPhotoIDs());
		photos.findViewById(R.id.check_all).performClick();
		waitFor(() -> checked(list, 0));
		assertEquals(Arrays.asList("300005", "300004"), db.getPhotoIDListByAlbum("200002"));
		// clear_all unchecks both items and leaves no photo id stored at all.
		photos.findViewById(R.id.clear_all).performClick();
		waitFor(() -> !checked(list, 0) && !checked(list, 1));
		assertTrue(db.getPhotoIDs().isEmpty());
	}

	@Test
	public void selectingAnAlbumWhosePhotosCannotBeReadStoresNothing() throws Exception {
		storeAccount(FacebookStandIn.token());
		FBAlbumSelector albums = Robolectric.buildActivity(FBAlbumSelector.class).setup().get();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		waitFor(() -> grid.getChildCount() == 3);
		// auth.expireSession removes the account's token in FacebookStandIn, so every later call
		// with it gets HTTP 400, code 190. The grid was loaded before this, so only the photo
		// lookup behind menu 66 fails.
		new URL("https://api.facebook.com/restserver.php?method=auth.expireSession&format=json&access_token="
				+ new FBController(mApp).getUserAccount().getAuth()).openStream().close();
		albumMenu(albums, grid, 66);
		// The failed lookup shows the msg_album_not_exits toast; the album stays unchecked and
		// nothing is stored.
		waitFor(() -> mApp.getString(R.string.msg_album_not_exits).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(albumChecked(grid));
		assertTrue(new SlideshowFBDBUtil(mApp).getPhotoIDs().isEmpty());
	}

	@Test
	public void playStoredPhotosInTheConfiguredOrder() throws Exception {
		storeAccount(FacebookStandIn.token());
		String token = new FBController(mApp).getUserAccount().getAuth();
		PhotoInfoList stored = new PhotoInfoList();
		// The table is filled straight from getPhotoList, without a selector screen, and each
		// FBPhotoInfo is wrapped as a PhotoFBInfo before insertPhotoList.
		for (FBPhotoInfo photo : new FBController(mApp).getPhotoList(token, "200001", 0, 0)) {
			PhotoFBInfo info = new PhotoFBInfo();
			info.setFacebookPhotoInfo(photo);
			stored.add(info);
		}
		assertTrue(new SlideshowFBDBUtil(mApp).insertPhotoList(stored));
		// The sort order setting "3" is written before the slideshow activity is built.
		YubeePhotoFrame.getYubeePreferences(mApp, Def.YUBUEE_PREFER_NAME).edit()
				.putString(Def.KEY_SORT_ORDER_SETTING, "3").commit();
		String name = FBDef.buildFacebookPlugin(mApp).getSlideshowActivityName();
		Intent query = new Intent(Def.YUBEE_ACTION_QUERY_YUBEE_SLIDESHOW).addCategory(Def.YUBEE_CATEGORY_QUERY_YUBEE_SLIDESHOW);
		// start() builds FBSlideshowActivity whatever class the intent names. This assertion is
		// what ties the plugin's slideshow name to the activity that the slideshow query resolves
		// to.
		assertEquals(name, mApp.getPackageManager().resolveActivity(query, 0).activityInfo.name);
		SlideshowActivity show = start(new Intent().setClassName(mApp, name));
		// There are three stored photos and four slides, so the fourth description repeats the
		// first: the list wraps around in the same order.
		assertEquals(Arrays.asList("Fushimi Inari", "Arashiyama", "Kinkaku-ji", "Fushimi Inari"), play(show, 4));
	}

	@Test
	public void playAllAlbumsInBlocksAndTheShownPhotos() throws Exception {
		storeAccount(FacebookStandIn.token());
		// 20 more photos in "Kyoto trip": its rest after the first block fits in one block
		FBController controller = new FBController(mApp);
		FBAccount account = controller.getUserAccount();
		// The upload needs a JPEG file, so the bytes of an image URL served by FacebookStandIn are
		// saved to a temporary file. That file is uploaded 20 times, with the descriptions "new 0"
		// to "new 19".
		File file = mFolder.newFile("p.jpg");
		Files.write(file.toPath(), new URL("https://graph.facebook.com/images/300001_200001_o.jpg").openStream().readAllBytes());
		ArrayList<FBPhotoInfo> infos = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			infos.add(new FBPhotoInfo());
			infos.get(i).setDescripton("new " + i);
		}
		controller.uploadPhotoFB(controller.getAlbumInfo(account.getAuth(), "200001"), account,
				new ArrayList<>(Collections.nCopies(20, file.getPath())), infos);

		FBAlbumActivity albums = Robolectric.buildActivity(FBAlbumActivity.class).setup().get();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		waitFor(() -> grid.getChildCount() == 3);
		// Kyoto trip now holds 23 photos, Family 2 and Drafts 1, which makes 26. Playing 27 slides
		// makes sure every one has been reached, and mPhotoList must then hold each id exactly
		// once.
		SlideshowActivity show = start(menuSlideshow(albums));
		play(show, 27);
		HashSet<String> ids = new HashSet<>();
		for (PhotoInfo photo : show.mPhotoList) {
			ids.add(((PhotoFBInfo) photo).getFacebookPhotoInfo().getPhotoID());
		}
		assertEquals(26, show.mPhotoList.size());
		assertEquals(26, ids.size());

		// FBPhotoListActivity is opened directly with the FB_ALBUM_ID and FB_ALBUM_NAME extras.
		// Its slideshow plays only Family's two photos, so the third slide is the first again.
		Intent album = new Intent(mApp, FBPhotoListActivity.class).putExtra(FBAlbumActivity.FB_ALBUM_ID, "200002")
				.putExtra(FBAlbumActivity.FB_ALBUM_NAME, "Family");
		FBPhotoListActivity photos = Robolectric.buildActivity(FBPhotoListActivity.class, album).setup().get();
		GridView list = (GridView) photos.findViewById(R.id.photo_list_gridview);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList("Dinner", "Tree", "Dinner"), play(start(menuSlideshow(photos)), 3));
	}

	@Test
	public void playAllWithTwoAlbumsOfTwoPhotosPlaysEachOnce() throws Exception {
		storeAccount(FacebookStandIn.token());
		// "Kyoto trip" and "Family" keep 2 photos each; "Drafts" goes
		FBController controller = new FBController(mApp);
		String token = controller.getUserAccount().getAuth();
		// deleteAlbum is also given the photo id 300001. A Graph DELETE of /{id} in
		// FacebookStandIn removes whatever object has that id, so Kyoto trip drops to two photos.
		// Removing 200003 also removes the photo in it.
		assertTrue(controller.deleteAlbum(token, "300001"));
		assertTrue(controller.deleteAlbum(token, "200003"));
		FBAlbumActivity albums = Robolectric.buildActivity(FBAlbumActivity.class).setup().get();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		waitFor(() -> grid.getChildCount() == 2);
		SlideshowActivity show = start(menuSlideshow(albums));
		// Five slides over four photos: the first four must all differ and the fifth repeats the
		// first, so no photo plays twice within one round.
		List<String> shown = play(show, 5);
		assertEquals(4, new HashSet<>(shown.subList(0, 4)).size());
		assertEquals(shown.get(0), shown.get(4));
		assertEquals(4, show.mPhotoList.size());
	}

	@Test
	public void noAccountNoPhotosNoWifi() throws Exception {
		// With no stored account, the slideshow does not play: it starts FBAlbumActivity and
		// finishes itself at once.
		Intent none = new Intent(mApp, FBSlideshowActivity.class);
		SlideshowActivity show = Robolectric.buildActivity(FBSlideshowActivity.class, none).setup().get();
		assertEquals(FBAlbumActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
		assertTrue(show.isFinishing());

		storeAccount(FacebookStandIn.token());
		// With an account but an empty table, the no_photo text appears. The same intent is reused
		// to build a new activity each time.
		SlideshowActivity empty = start(none);
		waitFor(() -> warning(empty).equals(mApp.getString(R.string.no_photo)));
		// With Wi-Fi off and the table still empty, msg_connection_error is what shows, not
		// no_photo.
		wifi(false);
		SlideshowActivity offline = start(none);
		waitFor(() -> warning(offline).equals(mApp.getString(R.string.msg_connection_error)));
	}

	/**
	 * Targets only grid item 0. The long click goes through the grid's own listener, and the
	 * context menu is then created with null menu info, so the long click is the only place the
	 * activity is told the position.
	 */
	private static void albumMenu(FBAlbumSelector albums, GridView grid, int id) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(albums);
		albums.onCreateContextMenu(menu, grid, null);
		albums.onContextItemSelected(menu.findItem(id));
	}

	/**
	 * On the album grid the checked state is the check image's drawable. Robolectric's shadow
	 * reports which resource that drawable was made from, and it is compared with
	 * checkbox_on_background.
	 */
	private static boolean albumChecked(GridView grid) {
		ImageView check = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail_item_check);
		return shadowOf(check.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
	}

	/**
	 * On the photo grid the check view is shown or hidden instead, so its visibility is the
	 * checked state.
	 */
	private static boolean checked(GridView grid, int i) {
		return grid.getChildAt(i).findViewById(R.id.thumbnail_item_check).getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs the options-menu path in order: create, prepare, then select MENU_SLIDESHOW. Any other
	 * started activities are skipped while the intents are drained. The first one naming
	 * FBSlideshowActivity is returned, and if there is none the test fails.
	 */
	private static Intent menuSlideshow(Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(MenuDef.MENU_SLIDESHOW));
		Intent intent;
		while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
			if (FBSlideshowActivity.class.getName().equals(intent.getComponent().getClassName())) return intent;
		}
		throw new AssertionError("no slideshow started");
	}

	/**
	 * Builds FBSlideshowActivity whatever class the intent names, and setup() takes it through
	 * create, start and resume.
	 */
	private static SlideshowActivity start(Intent intent) {
		return Robolectric.buildActivity(FBSlideshowActivity.class, intent).setup().get();
	}

	/**
	 * Returns "" while the no-data text is hidden, so waitFor keeps polling until the text is both
	 * shown and equal to the expected string.
	 */
	private static String warning(SlideshowActivity show) {
		TextView text = (TextView) show.findViewById(R.id.slideshow_text_no_data);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	/** Plays n slides; each shows an image and the photo's description over it. @return the descriptions */
	private static List<String> play(SlideshowActivity show, int n) throws InterruptedException {
		ImageView slide = (ImageView) show.findViewById(R.id.slideshow_switcher);
		TextView message = (TextView) show.findViewById(R.id.slideshow_msg_content);
		List<String> shown = new ArrayList<>();
		Drawable last = null;
		// Each poll without a new slide advances the main looper by 100 ms and sleeps 2 ms so that
		// loader threads and the server can answer. A slide counts only when the ImageView's
		// drawable object changes, so the same drawable left in place is never counted twice.
		for (int i = 0; i < 3000 && shown.size() < n; i++) {
			if (slide.getDrawable() == null || slide.getDrawable() == last) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(2);
			} else {
				last = slide.getDrawable();
				// Each counted slide must be a decoded bitmap with a nonzero width and must show
				// the message layout. That layout's text is taken as the slide's description.
				assertTrue(((BitmapDrawable) last).getBitmap().getWidth() > 0);
				assertEquals(View.VISIBLE, show.findViewById(R.id.slideshow_msg_layout).getVisibility());
				shown.add(message.getText().toString());
			}
		}
		// Fewer than n slides within 3000 polls fails here rather than returning a short list.
		assertEquals(n, shown.size());
		return shown;
	}
}
