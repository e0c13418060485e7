/*
 * Lets tab screens tell the first screen of a tab from screens opened over it: a child is started
 * with a boolean extra, and isRoot reads that extra back from the intent. Root-only hooks run from
 * onResume and onPause, and backToRootScreen finishes only children. The title-bar spinner is
 * requested before the window is built, so that showProgressBar can later toggle it from any
 * thread. Small helpers for menus, error dialogs and blocking image download are shared here too.
 */
package jp.co.zallanor.yubee.management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import com.soldarix.lib.app.ActivityCustomize;
import com.soldarix.lib.net.HTTPSUtils;
import com.soldarix.lib.util.FlushedInputStream;

import java.io.IOException;
import java.io.InputStream;

import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * Base of the framework screens that stand as one element of a tab: the root screen, and the
 * screens it opens in its place through {@link #updateContentView(Intent)}. It gives them a
 * progress indicator in the title bar that worker threads may call, and the way back to the root.
 */
public abstract class ActivityTabElementCustome extends ActivityCustomize {

	/** Extra that marks a screen opened by another element of the tab. */
	private static final String KEY_TAB_CHILD = "key_tab_child";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before the content view is set, so it runs ahead of
		// super.onCreate.
		if (isEnabledTitleBar()) {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hook runs after super.onResume, so the screen is already resumed when onResumeRoot
		// runs.
		if (isRoot()) {
			onResumeRoot();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isRoot()) {
			onPauseRoot();
		}
	}

	/** Called from onResume when this screen is the root of its tab. */
	protected void onResumeRoot() {
	}

	/** Called from onPause when this screen is the root of its tab. */
	protected void onPauseRoot() {
	}

	/**
	 * @return true when the screen shows the progress indicator of its title bar
	 */
	protected boolean isEnabledTitleBar() {
		return true;
	}

	/**
	 * Shows or hides the progress indicator of the title bar. Worker threads may call it.
	 */
	protected void showProgressBar(final boolean show) {
		if (isEnabledTitleBar()) {
			// Posted to the UI thread, because window views may be changed only there;
			// runOnUiThread runs the call at once when already on that thread.
			runOnUiThread(() -> setProgressBarIndeterminateVisibility(show));
		}
	}

	/**
	 * @return true unless this screen was opened by another element of the tab
	 */
	protected boolean isRoot() {
		// A missing extra defaults to false, so any screen not started through updateContentView
		// counts as root.
		return !getIntent().getBooleanExtra(KEY_TAB_CHILD, false);
	}

	/**
	 * Opens the screen of the intent in place of this one, as a child of the tab.
	 */
	protected void updateContentView(Intent intent) throws Exception {
		// The caller's Intent object is itself changed by this extra, as well as started.
		intent.putExtra(KEY_TAB_CHILD, true);
		startActivity(intent);
	}

	/** Leaves a child screen, so that the root of the tab shows again. */
	protected void backToRootScreen() {
		// A root screen ignores this call, so the tab's base screen is never closed by it.
		if (!isRoot()) {
			finish();
		}
	}

	/**
	 * @return the activity hosting this screen, or null when it is not hosted
	 */
	protected Activity getParentActivity() {
		// getParent is non-null only when this activity is embedded in another one, such as a
		// child of a tab host.
		return getParent();
	}

	/** Removes the item of the upload plug-ins from a menu. */
	protected void hideUploadPluginMenu(Menu menu) {
		menu.removeItem(MenuDef.MENU_PLUGIN_UPLOAD);
	}

	/** Tells the user that something went wrong, in an alert dialog. */
	protected void createAbnormalDialog(String title, String message) {
		showAlertDialog(title, message);
	}

	/**
	 * Downloads and decodes the image at a link. Runs on the caller's thread.
	 * @return the image, or null when it cannot be decoded
	 */
	protected static Bitmap downloadBitmap(String link) throws IOException {
		// Blocks on the network; on Android's main thread this throws
		// NetworkOnMainThreadException, so callers run it on a worker thread.
		InputStream in = HTTPSUtils.verify(link).getInputStream();
		try {
			// decodeStream returns null for data it cannot decode instead of throwing, which is
			// where the null result comes from.
			return BitmapFactory.decodeStream(new FlushedInputStream(in));
		} finally {
			// Closed in finally, so the stream is released even when decoding throws.
			in.close();
		}
	}
}
