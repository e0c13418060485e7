/*
 * Base screen whose helpers can be called from any thread. Each helper posts a Runnable with
 * runOnUiThread, and the dialog helpers check mIsDestroyed and isFinishing() inside that Runnable,
 * because by the time it runs the screen may be gone. onDestroy sets the flag and then asks for
 * the progress dialog to be hidden, so a dialog shown late is still dismissed. A stop broadcast
 * reaches onForceStopActivity, which by default finishes the screen.
 */
package com.soldarix.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.soldarix.lib.util.Log;

/**
 * Base screen: knows when it is destroyed, and shows a progress dialog, toasts and alerts from
 * any thread (each helper posts its work to the UI thread).
 */
public class ActivityCustomize extends Activity implements OnForceStopActivityListener {
	private static final String TAG = "ActivityCustomize";

	/** True once {@link #onDestroy()} has run; workers check it to stop. */
	protected boolean mIsDestroyed = false;

	/**
	 * Made on the first show and reused afterwards; it is only touched inside Runnables run on the
	 * UI thread.
	 */
	private ProgressDialog mProgressDlg = null;

	@Override
	protected void onDestroy() {
		// Set before the hide request is posted, so a show request that is already queued finds
		// the flag and takes the hide branch instead.
		mIsDestroyed = true;
		showProgressDlg(false);
		super.onDestroy();
	}

	/**
	 * Shows or hides the screen's progress dialog; it cannot be cancelled by the user.
	 * @param show true to show it, false to hide it
	 */
	protected void showProgressDlg(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show && !mIsDestroyed && !isFinishing()) {
					if (mProgressDlg == null) {
						mProgressDlg = new ProgressDialog(ActivityCustomize.this);
						mProgressDlg.setCancelable(false);
					}
					mProgressDlg.show();
				} else if (mProgressDlg != null && mProgressDlg.isShowing()) {
					// Any exception from dismiss is logged as a warning and ignored, so hiding the
					// dialog never stops the posted Runnable.
					try {
						mProgressDlg.dismiss();
					} catch (Exception e) {
						Log.w(TAG, "dismiss: " + e);
					}
				}
			}
		});
	}

	/**
	 * Shows a short toast.
	 * @param msg the text
	 */
	protected void showToastMsg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActivityCustomize.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows an alert with an OK button.
	 * @param title title of the alert
	 * @param msg message of the alert
	 */
	protected void showAlertDialog(final String title, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mIsDestroyed || isFinishing()) {
					return;
				}
				new AlertDialog.Builder(ActivityCustomize.this).setTitle(title).setMessage(msg)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/**
	 * Called when a stop event for this screen comes: the screen closes. Screens that stay open
	 * override it.
	 */
	@Override
	public void onForceStopActivity() {
		finish();
	}
}
