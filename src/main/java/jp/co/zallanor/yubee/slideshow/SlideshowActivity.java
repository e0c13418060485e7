/*
 * Runs a timed, full-screen slideshow whose photos a subclass supplies in blocks. Every step runs
 * on the UI thread through mEffectHandler; only reading a block (loadBlock) and decoding an image
 * (loadSlide) run on worker threads, which post their results back to that handler. showNext,
 * onBlockLoaded and onSlideLoaded share mPosition, mPhotoList and the loading flags. showNext
 * either asks for a block and waits on mWaitingBlock, or decodes a slide; each slide then
 * schedules MSG_NEXT_SLIDE after mInterval, which leads back to showNext. While the screen is
 * paused, the next slide is held until onResume.
 */
package jp.co.zallanor.yubee.slideshow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.lib.app.ActivityCustomize;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.SDCardUtil;
import com.soldarix.lib.util.TimeOutHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;

import jp.co.zallanor.yubee.controller.SettingController;
import jp.co.zallanor.yubee.data.common.ESlideshowMode;
import jp.co.zallanor.yubee.data.common.ESlideshowOrder;
import jp.co.zallanor.yubee.data.common.EWarningType;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.plugin.PluginInfo;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;

/**
 * Full-screen slideshow. The int extra {@link #KEY_SLIDESHOW_MODE} (an ESlideshowMode ordinal)
 * picks the photos: ALL loads every photo in blocks through onLoadALLPhotoList, TARTGET plays the
 * list given to {@link #backupPhotoList(PhotoInfoList)}, and no mode loads the selected photos in
 * blocks through onLoadSelectedPhotoList. A block is loaded when the show reaches the end of
 * the photos loaded so far, until a block comes back empty or forceStopLoadingPhotoList is
 * called; then the show starts over. Each slide's image is read from getThumbnailPath, shown for
 * the interval of the settings, and announced through invoke(position). A tap opens the
 * management screen.
 */
public abstract class SlideshowActivity extends ActivityCustomize {

	private static final String TAG = "SlideshowActivity";

	/** Int extra: ordinal of the ESlideshowMode to play. */
	public static final String KEY_SLIDESHOW_MODE = "key_slideshow_mode";
	/** Number of photos asked for in one block. */
	public static final int NUMBER_PHOTOS_PER_BLOCK = 20;
	/** mEffectHandler message: the photo list could not be loaded. */
	public static final int MSG_LOAD_ERROR = 7;
	/**
	 * Private message ids; they must stay distinct from the public MSG_LOAD_ERROR, which the same
	 * handler also receives.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_NEXT_SLIDE = 1;

	/**
	 * Static, so the list survives from the calling screen's backupPhotoList call to this
	 * activity's onCreate.
	 */
	private static PhotoInfoList sBackupPhotoList = new PhotoInfoList();

	/** Photos loaded so far, in the order they are shown. */
	protected PhotoInfoList mPhotoList = new PhotoInfoList();
	/** Order of the photos, from the settings. */
	protected ESlideshowOrder mSortOrderValueSetting;
	/** True while slides are shown one after another. */
	protected boolean isRunning = false;

	private ESlideshowMode mMode;
	private long mInterval;
	/**
	 * Index of the slide last handled; -1 makes the first showNext pick index 0.
	 */
	private int mPosition = -1;
	private volatile boolean mLoadFinished = false;
	/**
	 * True while a block load is running, so a second loadBlock call does not start an overlapping
	 * load at the same offset.
	 */
	private boolean mLoading = false;
	/**
	 * Set when showNext had nothing left to show, so onBlockLoaded must continue the show itself.
	 */
	private boolean mWaitingBlock = false;
	/**
	 * mPaused and mNextPending let a slide timer that fires in the background wait for onResume
	 * instead of decoding an image nobody sees.
	 */
	private boolean mPaused = false;
	private boolean mNextPending = false;
	private ImageView mSlideView;
	private TextView mWarningText;
	private View mMsgLayout;
	private TextView mMsgContent;

	/**
	 * Steps of the show, on the UI thread.
	 */
	protected Handler mEffectHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_START) {
				// MSG_START is sent from onCreate and may arrive after the screen has begun
				// closing.
				if (mIsDestroyed || isFinishing()) return;
				// Without readable storage the show never starts; only the no-photo text is shown.
				if (!checkSDCardMounted()) {
					showWarningText(R.string.no_photo);
					return;
				}
				showProgressDlg(true);
				showNext();
			} else if (msg.what == MSG_NEXT_SLIDE) {
				// Keeps only one pending step: onResume runs it once, however late it is.
				if (mPaused) {
					mNextPending = true;
				} else {
					showNext();
				}
			} else if (msg.what == MSG_LOAD_ERROR) {
				forceStopLoadingPhotoList();
				showProgressDlg(false);
				// When a slide is already playing, the warning is not shown and the show keeps
				// cycling through what was loaded.
				if (!isRunning) showMessageWarning(EWarningType.CONNECTION_ERROR);
			}
		}
	};

	/** Time-out of one block load; calls onTimeOutEvent. */
	private TimeOutHandler mLoadTimeOut = new TimeOutHandler() {
		@Override
		protected void onTimeOutEventCome() {
			onTimeOutEvent();
		}
	};

	/**
	 * Keeps a copy of the list to play in TARTGET mode.
	 * @param photoList photos shown by the calling screen
	 */
	public static void backupPhotoList(PhotoInfoList photoList) {
		// A new list, so later changes to the caller's list do not change what is played.
		sBackupPhotoList = new PhotoInfoList();
		sBackupPhotoList.addAll(photoList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// KEEP_SCREEN_ON stops the screen from sleeping between slides.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.slideshow);
		mSlideView = (ImageView) findViewById(R.id.slideshow_switcher);
		mWarningText = (TextView) findViewById(R.id.slideshow_text_no_data);
		mMsgLayout = findViewById(R.id.slideshow_msg_layout);
		mMsgLayout.setBackgroundColor(Color.argb(Def.ALPHA_SLIDESHOW, 0, 0, 0));
		mMsgContent = (TextView) findViewById(R.id.slideshow_msg_content);
		mSlideView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPhotoFrameManagement();
			}
		});
		mSortOrderValueSetting = SettingController.getSortOrderValueSetting(this);
		mInterval = SettingController.getSlideShowIntervalValueSetting(this);
		mLoadTimeOut.setTimeOutDelay(Def.TIME_OUT);

		int mode = getIntent().getIntExtra(KEY_SLIDESHOW_MODE, -1);
		ESlideshowMode[] modes = ESlideshowMode.values();
		// A missing or out-of-range extra gives a null mode, which loadBlock treats like the
		// selected-photos mode.
		mMode = (mode >= 0 && mode < modes.length) ? modes[mode] : null;
		if (mMode == ESlideshowMode.TARTGET) {
			// Each photo is copied into a new instance of the subclass's kind through
			// onCreatePhotoInfo.
			for (PhotoInfo photoInfo : sBackupPhotoList) {
				PhotoInfo copy = onCreatePhotoInfo();
				copy.copy(photoInfo);
				mPhotoList.add(copy);
			}
			// The whole list is already here, so no block is ever loaded and the show only loops
			// over it.
			mLoadFinished = true;
		}
		Log.d(TAG, "mode " + mMode + ", order " + mSortOrderValueSetting + ", interval " + mInterval);
		mEffectHandler.sendEmptyMessage(MSG_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		// Runs the slide step that arrived while paused.
		if (mNextPending) {
			mNextPending = false;
			showNext();
		}
	}

	@Override
	protected void onPause() {
		mPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopProcessing();
		super.onDestroy();
	}

	/**
	 * Stops the show and the loading, and drops the photos.
	 */
	protected void stopProcessing() {
		// Drops pending slide steps and posted results; a worker still running can post
		// afterwards, and onSlideLoaded checks mIsDestroyed for that case.
		mEffectHandler.removeCallbacksAndMessages(null);
		mLoadTimeOut.stopTimeOutCounter();
		forceStopLoadingPhotoList();
		isRunning = false;
		mPhotoList.clear();
	}

	/**
	 * Shows the slide after the current one: loads the next block first when the show has reached
	 * the end of the loaded photos, and starts over when all are loaded.
	 */
	private void showNext() {
		if (mIsDestroyed || isFinishing()) {
			isRunning = false;
			return;
		}
		// With 20 photos loaded and mPosition 19, next is 20, which is past the end and leads to a
		// block load or a wrap to 0.
		int next = mPosition + 1;
		if (next >= mPhotoList.size()) {
			// More photos may exist: load a block and let onBlockLoaded call showNext again.
			if (!mLoadFinished) {
				mWaitingBlock = true;
				loadBlock();
				return;
			}
			if (mPhotoList.isEmpty()) {
				showProgressDlg(false);
				// Keeps a warning already on screen, such as a connection error, from being
				// replaced by the no-photo text.
				if (mWarningText.getVisibility() != View.VISIBLE) showWarningText(R.string.no_photo);
				return;
			}
			// Everything is loaded, so the show starts over from the first photo.
			next = 0;
		}
		loadSlide(next);
	}

	/**
	 * Loads the next block of photos on a worker thread.
	 */
	private void loadBlock() {
		if (mLoading) return;
		mLoading = true;
		// The offset is the number of photos loaded so far; after two full blocks it is 40.
		final int start = mPhotoList.size();
		// The timer only calls onTimeOutEvent; the load keeps running and its result is still
		// used.
		mLoadTimeOut.startTimeOutCounter();
		new Thread() {
			@Override
			public void run() {
				PhotoInfoList block = null;
				try {
					// Every mode other than ALL, including a null one, reads the selected photos.
					block = (mMode == ESlideshowMode.ALL) ? onLoadALLPhotoList(start, NUMBER_PHOTOS_PER_BLOCK)
							: onLoadSelectedPhotoList(start, NUMBER_PHOTOS_PER_BLOCK);
				} catch (Exception e) {
					// A failure leaves block null, which onBlockLoaded treats as the end of the
					// photos.
					Log.e(TAG, "loading photos failed: " + e);
				}
				final PhotoInfoList result = block;
				// Posting through mEffectHandler puts onBlockLoaded on the UI thread, so the flags
				// and mPhotoList are only changed there.
				mEffectHandler.post(new Runnable() {
					public void run() {
						onBlockLoaded(result);
					}
				});
			}
		}.start();
	}

	private void onBlockLoaded(PhotoInfoList block) {
		mLoadTimeOut.stopTimeOutCounter();
		mLoading = false;
		// An empty or failed block ends loading for good; the photos loaded so far then loop.
		if (block == null || block.isEmpty()) {
			forceStopLoadingPhotoList();
		} else {
			// Only the new block is shuffled, so RANDOM mixes photos within each block of 20,
			// never across blocks.
			if (mSortOrderValueSetting == ESlideshowOrder.RANDOM) Collections.shuffle(block);
			mPhotoList.addAll(block);
		}
		// When the block was loaded ahead of time by onSlideLoaded, no one waits, and the running
		// timer moves the show on.
		if (mWaitingBlock) {
			mWaitingBlock = false;
			showNext();
		}
	}

	/**
	 * Reads the image of a slide on a worker thread, then shows it.
	 */
	private void loadSlide(final int position) {
		// The path is taken on the UI thread; only the reading and decoding run on the worker
		// thread.
		final String path = getThumbnailPath(mPhotoList.get(position));
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean timeOut = false;
				try {
					bitmap = decodeSlide(path);
				} catch (SocketTimeoutException e) {
					timeOut = true;
				} catch (Exception e) {
					Log.e(TAG, "cannot read " + path + ": " + e);
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "no memory for " + path);
				}
				final Bitmap result = bitmap;
				final boolean isTimeOut = timeOut;
				mEffectHandler.post(new Runnable() {
					public void run() {
						onSlideLoaded(position, result, isTimeOut);
					}
				});
			}
		}.start();
	}

	/**
	 * Shows a read slide (a slide that could not be read is skipped) and times the next one.
	 */
	private void onSlideLoaded(int position, Bitmap bitmap, boolean timeOut) {
		// Set before any check, so a slide that failed to read still counts and the next step
		// moves past it.
		mPosition = position;
		if (mIsDestroyed || isFinishing()) {
			isRunning = false;
			return;
		}
		showProgressDlg(false);
		// No next step is scheduled here, so the show stops on this slide.
		if (timeOut) {
			loadingThumbnailTimeOutProcessing();
			return;
		}
		// With no bitmap, the previous image stays on screen for one more interval.
		if (bitmap != null) {
			mSlideView.setImageBitmap(bitmap);
			isRunning = true;
			invoke(position);
		}
		// Loads the next block ahead of time while the last loaded slide is shown, so it is
		// usually ready when the timer fires.
		if (position == mPhotoList.size() - 1 && !mLoadFinished) loadBlock();
		mEffectHandler.sendEmptyMessageDelayed(MSG_NEXT_SLIDE, mInterval);
	}

	/**
	 * Decodes the image at a path or URL, scaled down by powers of two to about the screen size.
	 */
	private Bitmap decodeSlide(String path) throws IOException {
		if (path == null) return null;
		InputStream in;
		// A prefix test, so https addresses also take the URL branch; every other path is read as
		// a local file.
		if (path.startsWith("http")) {
			URLConnection connection = new URL(path).openConnection();
			connection.setConnectTimeout(Def.TIME_OUT);
			connection.setReadTimeout(Def.TIME_OUT);
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(path);
		}
		// The whole image is buffered so it can be decoded twice: once for its size, once for the
		// pixels.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only outWidth and outHeight are filled; no bitmap is made.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		DisplayMetrics screen = getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles while the halved image still covers the screen: a 4000x3000 image on a 1920x1080
		// screen gives 2 (2000x1500), and on a 1080x1920 screen gives 1, since 1500 is under 1920.
		while (options.outWidth / (sample * 2) >= screen.widthPixels
				&& options.outHeight / (sample * 2) >= screen.heightPixels) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		// Fresh options, so inJustDecodeBounds is off; an unreadable image gives null and the
		// slide is skipped.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Called for each slide shown.
	 * @param position index of the slide in mPhotoList
	 */
	protected void invoke(int position) {
		onUpdateMemoriesStyle(mPhotoList.get(position));
	}

	/**
	 * Called with the photo of each slide shown, to show its memories (taken date, place); the
	 * base shows none.
	 */
	protected void onUpdateMemoriesStyle(PhotoInfo photoInfo) {
	}

	/**
	 * Called when a block of photos takes longer than the time-out; hides the progress.
	 */
	protected void onTimeOutEvent() {
		Log.w(TAG, "loading photos timed out");
		showProgressDlg(false);
	}

	/**
	 * Called when the image of a slide could not be read in time; the show stops.
	 */
	protected void loadingThumbnailTimeOutProcessing() {
		Log.w(TAG, "loading a slide timed out");
		isRunning = false;
	}

	/**
	 * Ends the loading: the photos loaded so far are played again and again.
	 */
	protected void forceStopLoadingPhotoList() {
		mLoadFinished = true;
	}

	/**
	 * Shows or hides the message overlay, when the subclass supports it.
	 */
	protected void showMessageOverlay(boolean show) {
		// Shown only when both asked for and supported by the subclass.
		mMsgLayout.setVisibility(show && isSupportMessageOverlay() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the text of the message overlay.
	 */
	protected void updateMsgContent(String msg) {
		mMsgContent.setText(msg);
	}

	/**
	 * Shows a warning over the show.
	 */
	protected void showMessageWarning(EWarningType type) {
		showWarningText(type == EWarningType.CONNECTION_ERROR ? R.string.msg_connection_error : R.string.no_photo);
	}

	private void showWarningText(int resId) {
		mWarningText.setText(resId);
		mWarningText.setVisibility(View.VISIBLE);
	}

	/**
	 * Tells that the network failed; the screen closes when the user answers.
	 */
	protected void showNetworkErrorDialog() {
		if (isFinishing()) return;
		// Not cancelable, so only the OK button dismisses it, and that always closes the screen.
		new AlertDialog.Builder(this).setMessage(R.string.msg_connection_error).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * @return true when the photos can be read; the base checks the SD card
	 */
	protected boolean checkSDCardMounted() {
		return SDCardUtil.checkSDCardMounted();
	}

	/** Opens the management screen of the photos. */
	protected abstract void startPhotoFrameManagement();

	/** Loads a block of all the photos of the account; runs on a worker thread. */
	protected abstract PhotoInfoList onLoadALLPhotoList(int startIndex, int numberPhotos) throws Exception;

	/** Loads a block of the photos selected for the slideshow; runs on a worker thread. */
	protected abstract PhotoInfoList onLoadSelectedPhotoList(int startIndex, int numberPhotos) throws Exception;

	/** @return true when each slide may show a message */
	protected abstract boolean isSupportMessageOverlay();

	/** @return the plug-in that serves the photos */
	protected abstract PluginInfo requestServicePlugin();

	/** @return a new, empty photo of the subclass's kind */
	protected abstract PhotoInfo onCreatePhotoInfo();

	/** @return path or URL of the image to show for the photo */
	protected abstract String getThumbnailPath(PhotoInfo photoInfo);
}
