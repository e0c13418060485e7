/*
 * Subclasses PhotoAlbumActivity and PhotoListOnServer with hooks that record each call in mCalls.
 * It then drives both screens through Robolectric to check the order of those calls: the album
 * list loads off the main thread, a cover loads for each album, and taps and menu items reach the
 * matching hooks. Photo thumbnails load from file links and end as LOAD_OK or LOAD_FAIL. It also
 * maps message codes sent to the photo screen's two handlers to the toast, alert or empty view
 * each one produces. waitFor polls until results from the worker threads show up.
 */
package jp.co.zallanor.yubee.management;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.lib.data.EThumbnailState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoServerInfo;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.MenuDef;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of the framework screens that the browse jobs rest on: which hooks they call and in
 * which order, and which display each handler code reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/** Two albums, answered with code 0. */
	public static class Albums extends PhotoAlbumActivity {
		/**
		 * Synchronized because onLoadAlbumList runs on a worker thread while the test reads the
		 * list.
		 */
		final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

		@Override
		protected void onLoadAlbumList() {
			// Records whether the load runs on the main looper; the test expects false.
			mCalls.add("load on main=" + (Looper.myLooper() == Looper.getMainLooper()));
			for (int i = 0; i < 2; i++) {
				PhotoAlbumInfo album = new PhotoAlbumInfo();
				album.setAlbumName("a" + i);
				album.setCount(i);
				mPhotoAlbumAdapter.addItem(album);
			}
			// Code 0 on mHandler reports the list as loaded; after it the screen asks
			// loadThumbnails for each album's cover.
			mHandler.sendEmptyMessage(0);
		}

		@Override
		protected boolean loadThumbnails(PhotoAlbumInfo album) {
			album.setThumbnails(new ArrayList<Drawable>(Arrays.asList(new ColorDrawable(Color.RED))));
			mCalls.add("cover " + album.getAlbumName());
			return true;
		}

		@Override
		protected void actionSelectAlbum(int position) {
			mCalls.add("open " + position);
		}

		@Override
		protected void onStartSlideshow() {
			mCalls.add("slideshow");
		}

		@Override
		protected void onRefreshEvent() {
			mCalls.add("refresh");
		}

		@Override
		protected void onSearchEvent() {
			mCalls.add("search");
		}

		@Override
		protected void onPreLoadingThumbnail(int index) {
		}

		@Override
		protected String getAlbumID(PhotoAlbumInfo album) {
			return null;
		}

		@Override
		protected Drawable getThumbnailForAlbumNoItem() {
			return null;
		}
	}

	/** Photos of sLinks (small links), answered with code 0. */
	public static class Photos extends PhotoListOnServer {
		/**
		 * Static because Robolectric builds the activity itself; the test sets the links before
		 * building it.
		 */
		static String[] sLinks;
		final List<String> mCalls = new ArrayList<String>();

		@Override
		protected void setupView() {
			// super runs first, then the record, so mCalls shows the order the screen calls its
			// hooks in.
			super.setupView();
			mCalls.add("setupView");
		}

		@Override
		protected void loadPhotoList() {
			super.loadPhotoList();
			mCalls.add("loadPhotoList");
			// Each link becomes a photo whose small thumbnail and file path are both that link,
			// and the small thumbnail is loaded from it.
			for (String link : sLinks) {
				FBPhotoThumbnail small = new FBPhotoThumbnail();
				small.setThumbnailLink(link);
				PhotoServerInfo photo = new PhotoServerInfo();
				photo.setThumbnailSmall(small);
				photo.setFilePath(link);
				mPhotoList.add(photo);
			}
			// This screen reports the loaded list with code 0 on handler, not on mHandler.
			handler.sendEmptyMessage(0);
		}

		@Override
		protected void onClickedPhotoItem(PhotoInfo photoInfo, int position) {
			mCalls.add("tap " + position);
		}

		@Override
		protected void onLongClickedPhotoItem(PhotoInfo photoInfo, int position) {
			mCalls.add("long " + position);
		}

		@Override
		protected void onSetWallPaper() {
			mCalls.add("wallpaper");
			// Code 9 on mHandler yields the wallpaper success toast the test checks.
			mHandler.sendEmptyMessage(9);
		}
	}

	/**
	 * Writes an 8x8 PNG and returns its file URI, so thumbnail loading reads a real image with no
	 * network.
	 */
	private String imageLink(String name) throws Exception {
		File file = mFolder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.toURI().toString();
	}

	/**
	 * Message text of the newest AlertDialog.
	 */
	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void albumGridLoadsOnAWorkerLoadsCoversAndOpensAlbums() throws Exception {
		Albums albums = Robolectric.buildActivity(Albums.class).setup().get();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		// Waits until the second album's cover has loaded, by which time the list load has also
		// run.
		waitFor(() -> albums.mCalls.contains("cover a1"));
		assertEquals("load on main=false", albums.mCalls.get(0));
		assertEquals(2, grid.getAdapter().getCount());

		// Tapping position 1 reaches actionSelectAlbum(1); a long press on 0 returns false and
		// sets mSelectedAlbum to item 0.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		assertSame(grid.getAdapter().getItem(0), albums.mSelectedAlbum);

		RoboMenu menu = new RoboMenu(albums);
		albums.onCreateOptionsMenu(menu);
		albums.onPrepareOptionsMenu(menu);
		// With albums loaded, the slideshow item is enabled.
		assertTrue(menu.findItem(MenuDef.MENU_SLIDESHOW).isEnabled());
		for (int id : new int[] { MenuDef.MENU_SLIDESHOW, MenuDef.MENU_REFRESH, MenuDef.MENU_SEARCH }) {
			albums.onOptionsItemSelected(menu.findItem(id));
		}
		assertEquals(Arrays.asList("open 1", "slideshow", "refresh", "search"),
				albums.mCalls.subList(albums.mCalls.size() - 4, albums.mCalls.size()));
	}

	@Test
	public void photoGridLoadsThumbnailsFromLinksAndRoutesItsCodes() throws Exception {
		// The second link points at a file that is never written, so its thumbnail must end as
		// LOAD_FAIL.
		Photos.sLinks = new String[] { imageLink("a.png"), new File(mFolder.getRoot(), "gone.png").toURI().toString() };
		Photos photos = Robolectric.buildActivity(Photos.class).setup().get();
		PhotoInfo loaded = photos.mPhotoList.get(0);
		PhotoInfo missing = photos.mPhotoList.get(1);
		// Waits on the failing load; by then the existing file's thumbnail is LOAD_OK.
		waitFor(() -> missing.getThumbnailSmallState() == EThumbnailState.LOAD_FAIL);
		assertEquals(Arrays.asList("setupView", "loadPhotoList"), photos.mCalls);
		assertEquals(EThumbnailState.LOAD_OK, loaded.getThumbnailSmallState());

		GridView grid = (GridView) photos.findViewById(R.id.photo_list_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		ContextMenuBuilder menu = new ContextMenuBuilder(photos);
		// The grid's context menu offers view and details, and choosing set wallpaper is handled
		// and reaches onSetWallPaper.
		photos.onCreateContextMenu(menu, grid, null);
		assertNotNull(menu.findItem(MenuDef.MENU_VIEW));
		assertNotNull(menu.findItem(MenuDef.MENU_DETAILS));
		assertTrue(photos.onContextItemSelected(menu.findItem(MenuDef.MENU_SET_WALLPAPER)));
		// Runs the code 9 message that onSetWallPaper posted, so the success toast appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("tap 1", "long 0", "wallpaper"), photos.mCalls.subList(2, 5));
		assertEquals(photos.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());

		// Each pair is a message code and the toast it should show; code 2 goes to handler, the
		// others to mHandler.
		int[][] codes = { { 2, R.string.msg_album_not_exits }, { 10, R.string.set_wallpaper_unsuccess },
				{ 11, R.string.set_wallpaper_not_available } };
		for (int[] code : codes) {
			(code[0] == 2 ? photos.handler : photos.mHandler).sendEmptyMessage(code[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(photos.getString(code[1]), ShadowToast.getTextOfLatestToast());
		}
		// Code 3 on handler shows the network error as an alert, not a toast.
		photos.handler.sendEmptyMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(photos.getString(R.string.msg_network_error), alertMessage());
		// Code 1 on handler shows the no_photos view.
		photos.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, photos.findViewById(R.id.no_photos).getVisibility());
	}
}
