/*
 * Shows a swipeable pager of full-screen photos. onCreate copies the statically handed list into
 * this screen's own list through createPhotoInfo, then asks the subclass to load and waits for its
 * notification; the main-thread handler then calls showPhotoList. Every page change goes to
 * showPhoto, whether it comes first from showPhotoList or later from the Gallery's selection
 * listener. showPhoto records mPosition, frees distant large images, refreshes the info and the
 * panel menu, and calls loadPhoto. loadPhoto decodes on a new thread and posts back to refresh the
 * adapter and, for the page still shown, the menus. Both menus route through onAction, which acts
 * on the photo at mPosition.
 */
package jp.co.zallanor.yubee.management;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.ImageOperation;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.SDCardUtil;

import java.io.File;
import java.util.HashMap;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * The full-screen pager over the photos that the list screen handed over through
 * {@link #backupPhotoList(PhotoInfoList)}. It asks the subclass for its list
 * ({@link #onLoadPhotoInfoList()}, answered by mHandler.notifyLoadPhotoListFinish()), then opens
 * the photo at {@link #getPhotoStartIndex()}. On each page it calls
 * {@link #onUpdatePhotoInfo(PhotoInfo, int)} and loads the page's large image. The options menu and
 * the panel menu offer the details of the photo.
 */
public abstract class PhotoDetailActivity extends ActivityTabElementCustome implements
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "PhotoDetailActivity";

	/**
	 * Static, so it outlives each screen and is read only in onCreate: backupPhotoList must be
	 * called before the detail screen starts. Before any call it is empty, and later it still
	 * holds the last list handed.
	 */
	private static PhotoInfoList sBackupPhotoList = new PhotoInfoList();

	/** The screen's handler; the subclass tells it when the photo list is ready. */
	protected PhotoListHandler mHandler = new PhotoListHandler();

	/** Ids of the photos marked on this screen, handed back to the list screen. */
	protected HashMap<String, String> mPhotoIDMap = new HashMap<String, String>();

	/**
	 * The gallery adapter, the page counter and mPosition all index into this list. It is filled
	 * only in onCreate, so its size is fixed for the life of the screen.
	 */
	private final PhotoInfoList mPhotoList = new PhotoInfoList();
	private Gallery mGallery;
	private PanelMenu mPanelMenu;
	/**
	 * -1 until the first showPhoto, so getSelectedPhotoInfo returns null and menu actions do
	 * nothing before then.
	 */
	private int mPosition = -1;

	/**
	 * The handler of the detail screen, on the main thread.
	 */
	protected class PhotoListHandler extends Handler {

		PhotoListHandler() {
			// Bound to the main looper, so handleMessage touches views on the UI thread even when
			// the subclass notifies from a worker thread.
			super(Looper.getMainLooper());
		}

		/** Tells the screen that its photo list is ready; it then shows the start photo. */
		public void notifyLoadPhotoListFinish() {
			// handleMessage ignores what, so any message shows the list.
			sendEmptyMessage(0);
		}

		@Override
		public void handleMessage(Message msg) {
			showPhotoList();
		}
	}

	/**
	 * Hands the photos of a list screen to the next detail screen.
	 */
	public static void backupPhotoList(PhotoInfoList photoList) {
		// Keeps the reference; the next screen's onCreate builds its own PhotoInfo objects from
		// it.
		sBackupPhotoList = photoList;
	}

	/**
	 * Sets the content view with the info panel of the orientation, takes copies of the handed
	 * photos, builds the panel menu, then asks the subclass for its list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		// Both info panels are in the layout; these two lines show only the one for the current
		// orientation.
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		findViewById(R.id.linear_layout_photo_info).setVisibility(landscape ? View.VISIBLE : View.GONE);
		findViewById(R.id.photo_detail_portrait_photo_info).setVisibility(landscape ? View.GONE : View.VISIBLE);
		// Each photo becomes a new object of the subclass's type, so this screen's thumbnail
		// states are its own.
		for (PhotoInfo photo : sBackupPhotoList) {
			PhotoInfo copy = createPhotoInfo();
			copy.copy(photo);
			mPhotoList.add(copy);
		}
		mGallery = (Gallery) findViewById(R.id.gallery);
		mGallery.setOnItemSelectedListener(this);
		mPanelMenu = (PanelMenu) findViewById(R.id.panel_menu);
		// Panel taps go through onPanelItemSelected to onAction, the same path the options menu
		// takes.
		mPanelMenu.setOnItemClickListener(v -> onPanelItemSelected((PanelMenuItem) v));
		onCreatePanelMenu(mPanelMenu);
		// The list appears only when the subclass calls mHandler.notifyLoadPhotoListFinish(). That
		// call posts a message, so showPhotoList runs after onCreate returns even when the
		// subclass answers at once.
		onLoadPhotoInfoList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a card removed while the screen was paused closes it.
		// Subclasses turn this off through isSupportSDCardChecking.
		if (isSupportSDCardChecking() && !SDCardUtil.checkSDCardMounted()) {
			showToastMsg(getString(R.string.msg_no_sdcard));
			finish();
		}
	}

	/** Back calls {@link #onBackAction()}, then finishes unless that already did. */
	@Override
	public void onBackPressed() {
		onBackAction();
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * Inflates the subclass's info panels: one for landscape, one for portrait. Only the one of
	 * the current orientation shows.
	 */
	protected void setupPhotoInfoLayout(int landscapeLayout, int portraitLayout) {
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(landscapeLayout, (ViewGroup) findViewById(R.id.linear_layout_content_photo_info));
		inflater.inflate(portraitLayout,
				(ViewGroup) findViewById(R.id.linear_layout_portrait_content_of_photo_info));
	}

	private void showPhotoList() {
		// A new adapter is built on every call, over the same list.
		mGallery.setAdapter(new PhotoDetailLargeAdapter(this, mPhotoList));
		if (!mPhotoList.isEmpty()) {
			// Clamps the subclass's start index into the list: with 5 photos, 7 becomes 4 and -2
			// becomes 0.
			int start = Math.max(0, Math.min(getPhotoStartIndex(), mPhotoList.size() - 1));
			mGallery.setSelection(start);
			// Whichever of this call and the listener's onItemSelected comes first shows the page.
			// The other finds mPosition already equal and skips it, so the page loads once.
			if (mPosition != start) {
				showPhoto(start);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Skips reselecting the page already shown, such as the selection fired by setSelection
		// after showPhotoList has shown it.
		if (position != mPosition) {
			showPhoto(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Shows the page of a photo, and keeps the large images of it and its neighbours only.
	 */
	private void showPhoto(int position) {
		mPosition = position;
		// The counter is one-based: position 0 of 12 shows 1/12.
		String page = (position + 1) + "/" + mPhotoList.size();
		((TextView) findViewById(R.id.page)).setText(page);
		((TextView) findViewById(R.id.page_portrait)).setText(page);
		for (int i = 0; i < mPhotoList.size(); i++) {
			PhotoInfo photo = mPhotoList.get(i);
			// At position 5, pages 4, 5 and 6 keep their large images, while 3 and 7 go back to
			// NONE and are loaded again when shown. Only LOAD_OK images are reset: a PROCESSING
			// one is left to its thread, and a LOAD_FAIL one stays failed.
			if (Math.abs(i - position) > 1 && photo.getThumbnailLargeState() == EThumbnailState.LOAD_OK) {
				photo.setThumbnailBitmapLarge(null);
				photo.setThumbnailLargeState(EThumbnailState.NONE);
			}
		}
		onUpdatePhotoInfo(mPhotoList.get(position), position);
		onPreparePanelMenu(mPanelMenu);
		// loadPhoto returns at once when this page is already loaded, loading or failed.
		loadPhoto(mPhotoList.get(position), position);
	}

	/**
	 * Loads the large image of a photo on a worker thread, and first its small one when missing.
	 */
	private void loadPhoto(final PhotoInfo photo, final int position) {
		// Only NONE starts a load. LOAD_FAIL is never reset on this screen, so a failed page stays
		// failed.
		if (photo.getThumbnailLargeState() != EThumbnailState.NONE) {
			return;
		}
		// Marked on the UI thread before the thread starts, so a second showPhoto of the same page
		// does not start a second load.
		photo.setThumbnailLargeState(EThumbnailState.PROCESSING);
		new Thread(() -> {
			// A missing small image is made first and the gallery is told at once, before the
			// large one is decoded. If that image comes back null, the small state is left as it
			// was.
			if (photo.getThumbnailSmallState() != EThumbnailState.LOAD_OK) {
				Bitmap small = onCreateSmallBitmap(photo, position);
				if (small != null) {
					photo.setThumbnailBitmapSmall(small);
					photo.setThumbnailSmallState(EThumbnailState.LOAD_OK);
					// Adapter notifications are posted to the UI thread, as Android requires.
					runOnUiThread(() -> ((BaseAdapter) mGallery.getAdapter()).notifyDataSetChanged());
				}
			}
			Bitmap large = onCreateLargeBitmap(photo, position);
			photo.setThumbnailBitmapLarge(large);
			// A null large image becomes LOAD_FAIL, which loadPhoto never retries.
			photo.setThumbnailLargeState(large != null ? EThumbnailState.LOAD_OK : EThumbnailState.LOAD_FAIL);
			runOnUiThread(() -> {
				((BaseAdapter) mGallery.getAdapter()).notifyDataSetChanged();
				// The user may have moved on while the thread ran, so the menus are refreshed only
				// when this page is still the one shown.
				if (position == mPosition) {
					onPreparePanelMenu(mPanelMenu);
					invalidateOptionsMenu();
				}
			});
		}).start();
	}

	/**
	 * Makes the small image of a photo from its file. Runs on a worker thread.
	 * @return the image, or null
	 */
	protected Bitmap onCreateSmallBitmap(PhotoInfo photoInfo, int position) {
		return ImageOperation.decodeBitmap(photoInfo.getFilePath(), Def.THUMBNAIL_SCALED_WIDTH,
				Def.THUMBNAIL_SCALED_HEIGHT);
	}

	/**
	 * Makes the large image of a photo from its file, within the screen's size. Runs on a worker
	 * thread.
	 * @return the image, or null
	 */
	protected Bitmap onCreateLargeBitmap(PhotoInfo photoInfo, int position) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The current display size is read on every call, so after rotation the bound follows the
		// new width and height.
		return ImageOperation.decodeBitmap(photoInfo.getFilePath(), metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * @return the photo of the page shown, or null
	 */
	protected PhotoInfo getSelectedPhotoInfo() {
		// Null before the first page is shown (mPosition -1) and for an empty list.
		return mPosition >= 0 && mPosition < mPhotoList.size() ? mPhotoList.get(mPosition) : null;
	}

	/**
	 * @return true when the large image of the page shown is loaded
	 */
	protected boolean checkPhotoLoadedOkOrNot() {
		PhotoInfo photo = getSelectedPhotoInfo();
		// False while the page is NONE, PROCESSING or LOAD_FAIL, and when no page is shown.
		return photo != null && photo.getThumbnailLargeState() == EThumbnailState.LOAD_OK;
	}

	/** Shows the name of the photos' album as the title. */
	protected void setAlbumTitle(String title) {
		setTitle(title);
	}

	/** This screen has no edit toolbar, so it has no save button to hide. */
	protected void hideSaveBtnOnEditToolbar() {
	}

	/** Removes the item of the upload plug-ins from the panel menu. */
	protected void hideUploadPluginPanelMenu(PanelMenu menu) {
		menu.removeItem(MenuDef.MENU_PLUGIN_UPLOAD);
	}

	/** Prints a photo; a subclass that prints calls {@link #startStarPrint(String)}. */
	protected void onPrint(PhotoInfo page) {
		Log.d(TAG, "onPrint " + page.getFilePath());
	}

	/** Prints a photo file through the StarPrint application, if it is installed. */
	protected void startStarPrint(String filePath) {
		Intent intent = new Intent(Def.STARPRINT_ACTION);
		// An explicit package: when that app is not installed, startActivity throws
		// ActivityNotFoundException, and the catch below asks the user to install it.
		intent.setPackage(Def.STARPRINT_PACKAGENAME);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg(getString(R.string.msg_install_starprint));
		}
	}

	/** Adds the details (21). */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MenuDef.MENU_DETAILS, Menu.NONE, R.string.menu_details)
				.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Details is handled here; any other id falls to the superclass.
		return onAction(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/** Adds the details (21) to the panel menu. */
	public void onCreatePanelMenu(PanelMenu menu) {
		menu.add(new PanelMenuItem(this, MenuDef.MENU_DETAILS, getString(R.string.menu_details),
				getResources().getDrawable(android.R.drawable.ic_menu_info_details)), 0, -1);
	}

	/** Called whenever the panel menu's items may change: on each page, and once it is loaded. */
	public void onPreparePanelMenu(PanelMenu menu) {
	}

	/** Called when an item of the panel menu is tapped. */
	public void onPanelItemSelected(PanelMenuItem item) {
		onAction(item.getId());
	}

	private boolean onAction(int id) {
		PhotoInfo photo = getSelectedPhotoInfo();
		// Details needs a page to be shown. With none, the id is not consumed, and false lets
		// onOptionsItemSelected pass it on.
		if (id == MenuDef.MENU_DETAILS && photo != null) {
			onShowPhotoDetailDlg(photo);
			return true;
		}
		return false;
	}

	/** @return true to leave when the SD card is not mounted */
	protected boolean isSupportSDCardChecking() {
		// The default leaves the screen when the card is not mounted; a subclass returns false to
		// skip the check in onResume.
		return true;
	}

	/** Called when the user leaves with Back, before the screen finishes. */
	protected void onBackAction() {
	}

	/** @return a new photo of the subclass's type, into which the handed photos are copied */
	protected abstract PhotoInfo createPhotoInfo();

	/** Gets the photo list, then calls mHandler.notifyLoadPhotoListFinish(). */
	protected abstract void onLoadPhotoInfoList();

	/** @return the position of the photo to show first */
	protected abstract int getPhotoStartIndex();

	/** Shows the information of the photo of the page shown; the photo may be null. */
	public abstract void onUpdatePhotoInfo(PhotoInfo photoInfo, int photoPosition);

	/** Shows the details dialog of a photo. */
	protected abstract void onShowPhotoDetailDlg(PhotoInfo photoInfo);

	/**
	 * Deletes a photo at its source.
	 * @return true when it is deleted
	 */
	protected abstract boolean onDeletePhoto(PhotoInfo deletePhoto);

	/**
	 * Saves the specification (such as the rotation) of a photo.
	 * @return true when the photo supports it
	 */
	protected abstract boolean onSavePhotoSpecification(PhotoInfo photoInfo, int photoPosition);

	/** Shows the place where the photo was taken. */
	protected abstract void showTakenPlace(String takenPlace);
}
