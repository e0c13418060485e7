package jp.co.zallanor.yubee.management;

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
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.lib.data.EThumbnailState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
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
 * which order, which display each handler code reaches, and the selection footer.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/** Albums answer with the code of sAnswer; two albums come with code 0. */
	public static class Albums extends PhotoAlbumActivity {
		static int sAnswer;
		final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

		@Override
		protected void onLoadAlbumList() {
			mCalls.add("load on main=" + (Looper.myLooper() == Looper.getMainLooper()));
			for (int i = 0; sAnswer == 0 && i < 2; i++) {
				PhotoAlbumInfo album = new PhotoAlbumInfo();
				album.setAlbumName("a" + i);
				album.setCount(i);
				mPhotoAlbumAdapter.addItem(album);
			}
			mHandler.sendEmptyMessage(sAnswer);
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
		static String[] sLinks;
		final List<String> mCalls = new ArrayList<String>();

		@Override
		protected void setupView() {
			super.setupView();
			mCalls.add("setupView");
		}

		@Override
		protected void loadPhotoList() {
			super.loadPhotoList();
			mCalls.add("loadPhotoList");
			for (String link : sLinks) {
				FBPhotoThumbnail small = new FBPhotoThumbnail();
				small.setThumbnailLink(link);
				PhotoServerInfo photo = new PhotoServerInfo();
				photo.setThumbnailSmall(small);
				photo.setFilePath(link);
				mPhotoList.add(photo);
			}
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
			mHandler.sendEmptyMessage(9);
		}
	}

	/** A pager that starts at photo 1. */
	public static class Detail extends PhotoDetailOnServer {
		final List<String> mCalls = new ArrayList<String>();

		@Override
		protected PhotoInfo createPhotoInfo() {
			return new PhotoServerInfo();
		}

		@Override
		protected void onLoadPhotoInfoList() {
			mCalls.add("load");
			mHandler.notifyLoadPhotoListFinish();
		}

		@Override
		protected int getPhotoStartIndex() {
			return 1;
		}

		@Override
		public void onUpdatePhotoInfo(PhotoInfo photoInfo, int photoPosition) {
			mCalls.add("page " + photoPosition);
		}

		@Override
		protected void onShowPhotoDetailDlg(PhotoInfo photoInfo) {
			mCalls.add("details " + photoInfo.getFilePath());
		}

		@Override
		protected void onBackAction() {
			mCalls.add("back");
		}

		@Override
		protected boolean onDeletePhoto(PhotoInfo deletePhoto) {
			return false;
		}

		@Override
		protected boolean onSavePhotoSpecification(PhotoInfo photoInfo, int photoPosition) {
			return false;
		}

		@Override
		protected void showTakenPlace(String takenPlace) {
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(done.getAsBoolean());
	}

	private String imageLink(String name) throws Exception {
		File file = mFolder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.toURI().toString();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void albumGridLoadsOnAWorkerLoadsCoversAndOpensAlbums() throws Exception {
		Albums.sAnswer = 0;
		Albums albums = Robolectric.buildActivity(Albums.class).setup().get();
		GridView grid = (GridView) albums.findViewById(R.id.photo_album_grid_view);
		waitFor(() -> albums.mCalls.contains("cover a1"));
		assertEquals("load on main=false", albums.mCalls.get(0));
		assertEquals(2, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		assertSame(grid.getAdapter().getItem(0), albums.mSelectedAlbum);

		RoboMenu menu = new RoboMenu(albums);
		albums.onCreateOptionsMenu(menu);
		albums.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(MenuDef.MENU_SLIDESHOW).isEnabled());
		for (int id : new int[] { MenuDef.MENU_SLIDESHOW, MenuDef.MENU_REFRESH, MenuDef.MENU_SEARCH }) {
			albums.onOptionsItemSelected(menu.findItem(id));
		}
		assertEquals(Arrays.asList("open 1", "slideshow", "refresh", "search"),
				albums.mCalls.subList(albums.mCalls.size() - 4, albums.mCalls.size()));
	}

	@Test
	public void albumHandlerCodesReachTheirDisplays() throws Exception {
		Albums.sAnswer = 1;
		Albums empty = Robolectric.buildActivity(Albums.class).setup().get();
		waitFor(() -> empty.findViewById(R.id.no_albums).getVisibility() == View.VISIBLE);

		Albums.sAnswer = 3;
		Albums offline = Robolectric.buildActivity(Albums.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(offline.getString(R.string.msg_network_error), alertMessage());
		assertEquals(View.GONE, offline.findViewById(R.id.no_albums).getVisibility());
	}

	@Test
	public void photoGridLoadsThumbnailsFromLinksAndRoutesItsCodes() throws Exception {
		Photos.sLinks = new String[] { imageLink("a.png"), new File(mFolder.getRoot(), "gone.png").toURI().toString() };
		Photos photos = Robolectric.buildActivity(Photos.class).setup().get();
		PhotoInfo loaded = photos.mPhotoList.get(0);
		PhotoInfo missing = photos.mPhotoList.get(1);
		waitFor(() -> missing.getThumbnailSmallState() == EThumbnailState.LOAD_FAIL);
		assertEquals(Arrays.asList("setupView", "loadPhotoList"), photos.mCalls);
		assertEquals(EThumbnailState.LOAD_OK, loaded.getThumbnailSmallState());

		GridView grid = (GridView) photos.findViewById(R.id.photo_list_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		ContextMenuBuilder menu = new ContextMenuBuilder(photos);
		photos.onCreateContextMenu(menu, grid, null);
		assertNotNull(menu.findItem(MenuDef.MENU_VIEW));
		assertNotNull(menu.findItem(MenuDef.MENU_DETAILS));
		assertTrue(photos.onContextItemSelected(menu.findItem(MenuDef.MENU_SET_WALLPAPER)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("tap 1", "long 0", "wallpaper"), photos.mCalls.subList(2, 5));
		assertEquals(photos.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());

		int[][] codes = { { 2, R.string.msg_album_not_exits }, { 10, R.string.set_wallpaper_unsuccess },
				{ 11, R.string.set_wallpaper_not_available } };
		for (int[] code : codes) {
			(code[0] == 2 ? photos.handler : photos.mHandler).sendEmptyMessage(code[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(photos.getString(code[1]), ShadowToast.getTextOfLatestToast());
		}
		photos.handler.sendEmptyMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(photos.getString(R.string.msg_network_error), alertMessage());
		photos.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, photos.findViewById(R.id.no_photos).getVisibility());
	}

	@Test
	public void selectionFooterChecksAndClearsEveryPhoto() throws Exception {
		Photos.sLinks = new String[] { imageLink("a.png"), imageLink("b.png") };
		Photos photos = Robolectric.buildActivity(Photos.class).setup().get();
		View footer = photos.findViewById(R.id.photo_list_footer);
		assertEquals(View.GONE, footer.getVisibility());
		photos.setEnableFooterLayout(true);
		photos.mGridViewAdapter.setEnabledCheckIcon(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		GridView grid = (GridView) photos.findViewById(R.id.photo_list_gridview);

		photos.findViewById(R.id.check_all).performClick();
		waitFor(() -> grid.getChildAt(1).findViewById(R.id.thumbnail_item_check).getVisibility() == View.VISIBLE);
		assertTrue(photos.mPhotoList.get(0).isSelected() && photos.mPhotoList.get(1).isSelected());
		photos.findViewById(R.id.clear_all).performClick();
		waitFor(() -> grid.getChildAt(1).findViewById(R.id.thumbnail_item_check).getVisibility() == View.GONE);
		assertFalse(photos.mPhotoList.get(0).isSelected() || photos.mPhotoList.get(1).isSelected());
	}

	@Test
	public void detailOpensTheStartPhotoThenEachPageAndLoadsItsLargeImage() throws Exception {
		PhotoInfoList handed = new PhotoInfoList();
		for (int i = 0; i < 3; i++) {
			PhotoServerInfo photo = new PhotoServerInfo();
			photo.setFilePath(imageLink(i + ".png"));
			handed.add(photo);
		}
		PhotoDetailActivity.backupPhotoList(handed);
		Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
		waitFor(() -> detail.checkPhotoLoadedOkOrNot());
		assertEquals(Arrays.asList("load", "page 1"), detail.mCalls);
		assertEquals("2/3", ((TextView) detail.findViewById(R.id.page)).getText().toString());
		assertEquals(handed.get(1).getFilePath(), detail.getSelectedPhotoInfo().getFilePath());
		assertEquals(EThumbnailState.NONE, handed.get(1).getThumbnailLargeState());

		((android.widget.Gallery) detail.findViewById(R.id.gallery)).setSelection(2);
		waitFor(() -> detail.mCalls.contains("page 2"));
		PanelMenu panel = (PanelMenu) detail.findViewById(R.id.panel_menu);
		panel.findItem(MenuDef.MENU_DETAILS).performClick();
		detail.onBackPressed();
		assertEquals(Arrays.asList("details " + handed.get(2).getFilePath(), "back"), detail.mCalls.subList(3, 5));
		assertTrue(detail.isFinishing());
	}
}
