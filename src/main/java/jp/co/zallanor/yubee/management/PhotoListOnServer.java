/*
 * Shows a server album as a thumbnail grid and leaves fetching the list to the subclass. onCreate
 * builds the views and calls loadPhotoList, which empties mPhotoList and shows progress. The
 * subclass fills the list and posts a status to handler, whose case 0 refreshes the grid and
 * starts the inherited thumbnail loader. The loader works through getCount, getItem, the visible
 * positions and the state hooks, downloading each small thumbnail in onLoadingThumbnail. The
 * adapter, the loader and both handlers share mPhotoList and each photo's small-thumbnail state;
 * wallpaper results come back through mHandler.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.data.photo.PhotoServerInfo;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * The photo grid of a server album. The subclass fills {@link #mPhotoList} with
 * {@link PhotoServerInfo} photos in {@link #loadPhotoList()} and answers through {@link #handler};
 * this class shows them, downloads the small thumbnails of the photos in view from their links,
 * and offers the menus, the wallpaper and, in selection mode, the footer with check all and clear
 * all.
 */
public abstract class PhotoListOnServer extends ActivityThumbnailsLoading implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "PhotoListOnServer";

	/** The photos of the grid. */
	protected PhotoInfoList mPhotoList = new PhotoInfoList();

	/** The adapter of the grid. */
	protected PhotoAdapter mGridViewAdapter;

	/**
	 * Message 0: the photos are in the list. 1: there is no photo. 2: the album is not found.
	 * 3: network error.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handler " + msg.what);
			// Every status hides the progress bar, including unknown codes.
			showProgressBar(false);
			switch (msg.what) {
			case 0:
				mGridViewAdapter.notifyDataSetChanged();
				// The grid is refreshed before the loader starts, so the visible positions it
				// reads belong to the new list.
				startLoadingThumbnails();
				break;
			case 1:
				// Shows again the empty message that loadPhotoList hid.
				findViewById(R.id.no_photos).setVisibility(View.VISIBLE);
				break;
			case 2:
				showToastMsg(getString(R.string.msg_album_not_exits));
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

	/** Message 9: the wallpaper is set. 10: it failed. 11: the photo's size is unknown. */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// Each result closes the progress dialog that onContextItemSelected opened; any
				// other code leaves it open.
				showProgressDlg(false);
				showToastMsg(getString(R.string.set_wallpaper_success));
				break;
			case 10:
				showProgressDlg(false);
				showToastMsg(getString(R.string.set_wallpaper_unsuccess));
				break;
			case 11:
				showProgressDlg(false);
				showToastMsg(getString(R.string.set_wallpaper_not_available));
				break;
			default:
				break;
			}
		}
	};

	private GridView mGridView;

	/**
	 * Sets up the screen, then starts the first load of the photos.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView must come first, because loadPhotoList uses mGridViewAdapter and the no_photos
		// view.
		setupView();
		loadPhotoList();
	}

	/**
	 * Sets the content view: the grid, and the footer of the selection mode, hidden.
	 */
	protected void setupView() {
		setContentView(R.layout.photolist_grid);
		mGridViewAdapter = new PhotoAdapter(this, mPhotoList);
		mGridView = (GridView) findViewById(R.id.photo_list_gridview);
		mGridView.setAdapter(mGridViewAdapter);
		// The activity is the scroll listener, through its base class.
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		// The context menu opens from a long click, which is why onItemLongClick returns false.
		registerForContextMenu(mGridView);
		findViewById(R.id.check_all).setOnClickListener(v -> onClickCheckAll());
		findViewById(R.id.clear_all).setOnClickListener(v -> onClickClearAll());
		findViewById(R.id.ok).setOnClickListener(v -> {
			// OK returns RESULT_OK. Cancel finishes without a result, which the caller receives as
			// RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
		});
		findViewById(R.id.cancel).setOnClickListener(v -> finish());
		findViewById(R.id.taken_date_album_gridview).setOnClickListener(
				v -> mGridViewAdapter.setShowTakenDate(!mGridViewAdapter.isShowTakenDate()));
		// The footer starts hidden; subclasses show it for selection mode.
		setEnableFooterLayout(false);
	}

	/**
	 * Empties the grid before a load and shows the progress indicator. The subclass then fills
	 * {@link #mPhotoList} and sends {@link #handler} 0, or 1, 2 or 3.
	 */
	protected void loadPhotoList() {
		// The loader is stopped before the list is cleared, so it reads no index of the old list.
		stopLoadingThumbnails();
		mPhotoList.clear();
		// Notified at once, so the grid does not draw positions that no longer exist.
		mGridViewAdapter.notifyDataSetChanged();
		findViewById(R.id.no_photos).setVisibility(View.GONE);
		showProgressBar(true);
	}

	/** Refreshes the grid; worker threads may call it. */
	protected void notifyDataChanged() {
		// Posted through runOnUiThread, because the adapter must be notified on the UI thread.
		runOnUiThread(() -> mGridViewAdapter.notifyDataSetChanged());
	}

	/** @return this screen */
	protected Context getContext() {
		return this;
	}

	/** Shows or hides the footer of the selection mode. */
	protected void setEnableFooterLayout(boolean enable) {
		findViewById(R.id.photo_list_footer).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Sets the visibility of the footer's OK button. */
	protected void setVisibilityOkBtn(int visibility) {
		findViewById(R.id.ok).setVisibility(visibility);
	}

	/** Sets the visibility of the footer's cancel button. */
	protected void setVisibilityCancelBtn(int visibility) {
		findViewById(R.id.cancel).setVisibility(visibility);
	}

	/** Shows or hides the footer's button that shows the taken dates. */
	protected void setVisibleTakenDateButton(boolean visible) {
		findViewById(R.id.taken_date_album_gridview).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Checks whether a slideshow can start again, by rebuilding the options menu. */
	protected void startCheckingSlideshowTab() {
		// invalidateOptionsMenu leads to onPrepareOptionsMenu, where the slideshow item is enabled
		// only while the list has photos.
		invalidateOptionsMenu();
	}

	/** Selects every photo. */
	protected void onClickCheckAll() {
		setAllSelected(true);
	}

	/** Unselects every photo. */
	protected void onClickClearAll() {
		setAllSelected(false);
	}

	private void setAllSelected(boolean selected) {
		// Sets the flag on every photo, including those off screen. An empty list only redraws.
		for (PhotoInfo photo : mPhotoList) {
			photo.setSelected(selected);
		}
		notifyDataChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mPhotoList directly, because the adapter is built on the same list.
		onClickedPhotoItem(mPhotoList.get(position), position);
	}

	/**
	 * Hands the photo to {@link #onLongClickedPhotoItem}; returns false, so that the context menu
	 * opens.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		onLongClickedPhotoItem(mPhotoList.get(position), position);
		return false;
	}

	/** Called when a photo of the grid is tapped. */
	protected void onClickedPhotoItem(PhotoInfo photoInfo, int position) {
	}

	/** Called when a photo of the grid is long-clicked, before its context menu opens. */
	protected void onLongClickedPhotoItem(PhotoInfo photoInfo, int position) {
	}

	/** Sets the photo last long-clicked as wallpaper; answers through {@link #mHandler}. */
	protected void onSetWallPaper() {
	}

	/** Starts the slideshow of the photos; the thumbnails stop loading behind it. */
	protected void onStartSlideshow() {
		stopLoadingThumbnails();
	}

	/** Loads the photos again. */
	protected void onRefreshEvent() {
		loadPhotoList();
	}

	/** Adds view (19), set as wallpaper (4) and details (21). */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MenuDef.MENU_VIEW, MenuDef.ORDER_FIRST, R.string.menu_view);
		menu.add(Menu.NONE, MenuDef.MENU_SET_WALLPAPER, MenuDef.ORDER_SECOND, R.string.menu_set_wallpaper);
		menu.add(Menu.NONE, MenuDef.MENU_DETAILS, MenuDef.ORDER_THIRD, R.string.menu_details);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == MenuDef.MENU_SET_WALLPAPER) {
			// The dialog opens before onSetWallPaper. The subclass must send 9, 10 or 11 to
			// mHandler to close it.
			showProgressDlg(true);
			onSetWallPaper();
			return true;
		}
		// Every other item, view and details included, goes to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MenuDef.MENU_SLIDESHOW, MenuDef.ORDER_FIRST, R.string.label_play_slideshow)
				.setIcon(android.R.drawable.ic_media_play);
		menu.add(Menu.NONE, MenuDef.MENU_REFRESH, MenuDef.ORDER_SECOND, R.string.menu_refresh)
				.setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem slideshow = menu.findItem(MenuDef.MENU_SLIDESHOW);
		if (slideshow != null) {
			// Disabled while the list is empty, as during a reload or after status 1.
			slideshow.setEnabled(!mPhotoList.isEmpty());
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected int getCount() {
		return mPhotoList.size();
	}

	@Override
	protected Object getItem(int index) {
		// An index out of range gives null. getThumbnailState reports that as NONE, and
		// clearThumbnailAtIndex as nothing to clear.
		return index >= 0 && index < mPhotoList.size() ? mPhotoList.get(index) : null;
	}

	@Override
	protected int getFirstVisiblePosition() {
		return mGridView.getFirstVisiblePosition();
	}

	@Override
	protected int getLastVisiblePosition() {
		return mGridView.getLastVisiblePosition();
	}

	@Override
	protected EThumbnailState getThumbnailState(int index) {
		PhotoInfo photo = (PhotoInfo) getItem(index);
		return photo == null ? EThumbnailState.NONE : photo.getThumbnailSmallState();
	}

	@Override
	protected boolean clearThumbnailAtIndex(int index) {
		PhotoInfo photo = (PhotoInfo) getItem(index);
		// Only a loaded thumbnail is freed; the result tells the loader whether one was.
		if (photo == null || photo.getThumbnailSmallState() != EThumbnailState.LOAD_OK) {
			return false;
		}
		photo.setThumbnailBitmapSmall(null);
		photo.setThumbnailSmallState(EThumbnailState.NONE);
		return true;
	}

	@Override
	protected void onPreLoadingThumbnail(int index) {
	}

	/**
	 * Downloads the small thumbnail of a photo from its small link, or from its own link when it
	 * has none. Runs on the loader thread.
	 */
	@Override
	protected void onLoadingThumbnail(int index) {
		// The index must be within the list, because getItem's null is not handled here.
		PhotoInfo photo = (PhotoInfo) getItem(index);
		photo.setThumbnailSmallState(EThumbnailState.PROCESSING);
		// Every photo in the list must be a PhotoServerInfo, or this cast throws.
		FBPhotoThumbnail small = ((PhotoServerInfo) photo).getThumbnailSmall();
		Bitmap bitmap = null;
		// Any exception is logged and leaves bitmap null, which marks the thumbnail LOAD_FAIL.
		try {
			bitmap = downloadBitmap(small != null ? small.getThumbnailLink() : photo.getFilePath());
		} catch (Exception e) {
			Log.e(TAG, "thumbnail " + index + ": " + e);
		}
		photo.setThumbnailBitmapSmall(bitmap);
		photo.setThumbnailSmallState(bitmap != null ? EThumbnailState.LOAD_OK : EThumbnailState.LOAD_FAIL);
	}

	@Override
	protected void onFinishLoadingThumbnail(int index) {
		// Called once per thumbnail, and it redraws the whole grid, not only that cell.
		mGridViewAdapter.notifyDataSetChanged();
	}

	/** A thumbnail stopped mid-load is loaded again next time. */
	@Override
	protected void onCancelLoadingThumbnail(int index) {
		((PhotoInfo) getItem(index)).setThumbnailSmallState(EThumbnailState.NONE);
	}
}
