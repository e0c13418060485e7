/*
 * Drives an album grid whose contents come from a subclass. loadAlbumList clears the grid and runs
 * onLoadAlbumList on a new thread, and the subclass reports back by posting codes to mHandler,
 * which runs on the main thread. Code 0 refreshes the grid and starts cover loading through the
 * ActivityThumbnailsLoading base, which calls back through getCount, getItem, the visible range
 * and the thumbnail hooks. A non-null cover list is the only sign that an album is loaded. Menu
 * actions and album taps are passed on to abstract methods.
 */
package jp.co.zallanor.yubee.management;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * The album grid of a photo source. The subclass gives the albums through
 * {@link #onLoadAlbumList()}, which runs on a worker thread and answers through mHandler, and
 * their covers through {@link #loadThumbnails(PhotoAlbumInfo)}. This class shows them, loads the
 * covers of the albums in view, opens an album on a tap and the context menu on a long click, and
 * offers the slideshow, refresh and search in its options menu.
 */
public abstract class PhotoAlbumActivity extends ActivityThumbnailsLoading implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "PhotoAlbumActivity";

	/** Message 0: the albums are in the adapter. 1: there is no album. 3: network error. */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage " + msg.what);
			switch (msg.what) {
			case 0:
				mPhotoAlbumAdapter.notifyDataSetChanged();
				// Starts cover loading after the grid refresh, so it works from the albums now in
				// the adapter.
				startLoadingThumbnails();
				break;
			case 1:
				// loadAlbumList hid this view; only this code shows it again.
				mNoAlbums.setVisibility(View.VISIBLE);
				break;
			case 3:
				createAbnormalDialog(getString(R.string.title_error),
						getString(R.string.msg_network_error));
				break;
			default:
				break;
			}
		}
	};

	/** The albums of the grid. */
	protected PhotoAlbumAdapter mPhotoAlbumAdapter;

	/** The album last long-clicked, which the context menu acts on. */
	protected PhotoAlbumInfo mSelectedAlbum;

	/** True while the screen is paused; cover loading waits on it. */
	protected volatile boolean mIsPaused;

	private GridView mGridView;
	private TextView mNoAlbums;
	/**
	 * Starts true, so the slideshow item appears when the menu is first built; setEnableSlideshow
	 * changes it.
	 */
	private boolean mEnableSlideshow = true;

	/**
	 * Sets up the grid, then starts the first load of the albums.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album_layout);
		mNoAlbums = (TextView) findViewById(R.id.no_albums);
		mGridView = (GridView) findViewById(R.id.photo_album_grid_view);
		mPhotoAlbumAdapter = new PhotoAlbumAdapter(this);
		mGridView.setAdapter(mPhotoAlbumAdapter);
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		// The context menu opens on a long click after onItemLongClick returns false, with
		// mSelectedAlbum already set.
		registerForContextMenu(mGridView);
		// Runs last, because loadAlbumList uses the adapter and the views set up above.
		loadAlbumList();
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume, so anything the base starts while resuming already sees
		// the screen as active.
		mIsPaused = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Set before super.onPause, so cover loading sees the pause as early as possible.
		mIsPaused = true;
		super.onPause();
	}

	/**
	 * Empties the grid and runs {@link #onLoadAlbumList()} on a worker thread, behind the progress
	 * dialog.
	 */
	protected void loadAlbumList() {
		// Cover loading is stopped first, so the loader is no longer reading the adapter when the
		// list is cleared.
		stopLoadingThumbnails();
		mPhotoAlbumAdapter.clear();
		mPhotoAlbumAdapter.notifyDataSetChanged();
		mNoAlbums.setVisibility(View.GONE);
		showProgressDlg(true);
		new Thread(() -> {
			try {
				onLoadAlbumList();
			} finally {
				// In finally, so the dialog is hidden even if onLoadAlbumList throws; this call is
				// made from the worker thread.
				showProgressDlg(false);
			}
		}).start();
	}

	/** Refreshes the grid; worker threads may call it. */
	protected void notifyDataChanged() {
		// notifyDataSetChanged has to run on the UI thread, so it is posted there.
		runOnUiThread(() -> mPhotoAlbumAdapter.notifyDataSetChanged());
	}

	/** Shows or leaves out the slideshow in the options menu. */
	protected void setEnableSlideshow(boolean enable) {
		mEnableSlideshow = enable;
		// invalidateOptionsMenu rebuilds the menu, so onCreateOptionsMenu reads the new flag.
		invalidateOptionsMenu();
	}

	/**
	 * @return true when an album of the grid holds photos
	 */
	public boolean isTherePhotosForSlideshow() {
		// Albums with counts 0, 0, 5 return true at the third; an empty grid, or one where every
		// count is 0, returns false.
		for (int i = 0; i < mPhotoAlbumAdapter.getCount(); i++) {
			if (((PhotoAlbumInfo) mPhotoAlbumAdapter.getItem(i)).getCount() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		actionSelectAlbum(position);
	}

	/**
	 * Records the album for the context menu; returns false, so that the menu opens.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns null for a position past the end, which leaves mSelectedAlbum null.
		mSelectedAlbum = (PhotoAlbumInfo) mPhotoAlbumAdapter.getItem(position);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mEnableSlideshow) {
			// Added only when enabled; onPrepareOptionsMenu then enables it only if some album has
			// photos.
			menu.add(Menu.NONE, MenuDef.MENU_SLIDESHOW, MenuDef.ORDER_FIRST, R.string.label_play_slideshow)
					.setIcon(android.R.drawable.ic_media_play);
		}
		menu.add(Menu.NONE, MenuDef.MENU_REFRESH, MenuDef.ORDER_SECOND, R.string.menu_refresh)
				.setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(Menu.NONE, MenuDef.MENU_SEARCH, MenuDef.ORDER_THIRD, R.string.menu_search)
				.setIcon(android.R.drawable.ic_menu_search);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem slideshow = menu.findItem(MenuDef.MENU_SLIDESHOW);
		// The item is null when the slideshow was left out of the menu, so it is checked before
		// use.
		if (slideshow != null) {
			slideshow.setEnabled(isTherePhotosForSlideshow());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MenuDef.MENU_SLIDESHOW:
			onStartSlideshow();
			return true;
		case MenuDef.MENU_REFRESH:
			onRefreshEvent();
			return true;
		case MenuDef.MENU_SEARCH:
			onSearchEvent();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected int getCount() {
		return mPhotoAlbumAdapter.getCount();
	}

	@Override
	protected Object getItem(int index) {
		return mPhotoAlbumAdapter.getItem(index);
	}

	@Override
	protected int getFirstVisiblePosition() {
		return mGridView.getFirstVisiblePosition();
	}

	@Override
	protected int getLastVisiblePosition() {
		return mGridView.getLastVisiblePosition();
	}

	/** An album's covers count as loaded once it has a cover list. */
	@Override
	protected EThumbnailState getThumbnailState(int index) {
		// getItem gives null past the end, and a null album is reported as NONE, the same as an
		// unloaded one.
		PhotoAlbumInfo album = (PhotoAlbumInfo) getItem(index);
		return album == null || album.getThumbnails() == null ? EThumbnailState.NONE
				: EThumbnailState.LOAD_OK;
	}

	@Override
	protected boolean clearThumbnailAtIndex(int index) {
		PhotoAlbumInfo album = (PhotoAlbumInfo) getItem(index);
		// Returns true only when a cover list was actually dropped.
		if (album == null || album.getThumbnails() == null) {
			return false;
		}
		// Only the drawables are dropped; the thumbnail paths stay, so the covers can be loaded
		// again later.
		album.setThumbnails(null);
		return true;
	}

	@Override
	protected void onLoadingThumbnail(int index) {
		// Runs on the loader thread, so the subclass's loadThumbnails does its loading off the UI
		// thread.
		loadThumbnails((PhotoAlbumInfo) getItem(index));
	}

	@Override
	protected void onFinishLoadingThumbnail(int index) {
		// Each finished album redraws the whole grid.
		mPhotoAlbumAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing to undo on cancel; an album keeps whatever cover list the subclass has already set.
	 */
	@Override
	protected void onCancelLoadingThumbnail(int index) {
	}

	/**
	 * Fills the adapter with the albums, then sends mHandler 0, or 1 when there is none, or 3 on a
	 * network error. Runs on a worker thread.
	 */
	protected abstract void onLoadAlbumList();

	/**
	 * Loads the cover images of an album into its thumbnails. Runs on the loader thread.
	 * @return true when the album was handled
	 */
	protected abstract boolean loadThumbnails(PhotoAlbumInfo photoAlbumInfo);

	/** Opens the album at a position of the grid. */
	protected abstract void actionSelectAlbum(int position);

	/** @return the id of an album at its source */
	protected abstract String getAlbumID(PhotoAlbumInfo photoAlbumInfo);

	/** @return the cover of an album without photos */
	protected abstract Drawable getThumbnailForAlbumNoItem();

	/** Starts the slideshow of the albums. */
	protected abstract void onStartSlideshow();

	/** Loads the albums again. */
	protected abstract void onRefreshEvent();

	/** Searches the source. */
	protected abstract void onSearchEvent();
}
