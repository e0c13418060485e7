/*
 * Runs a save to the SD card as an AsyncTask and keeps its UI parts here. The subclass's
 * onPreExecute shows the dialog through createProgressDialog, and its doInBackground saves while
 * checking running. onPostExecute or onCancelled then closes the dialog and shows a toast. The
 * dialog's cancel button clears running and cancels the task, so AsyncTask calls onCancelled
 * instead of onPostExecute.
 */
package jp.co.zallanor.yubee.management;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * Saves to a directory of the SD card behind a progress dialog, then tells whether it worked. The
 * subclass does the saving in doInBackground while {@link #running} stays true, and creates the
 * dialog through {@link #createProgressDialog} in onPreExecute.
 */
public abstract class SaveToSDCardTask extends AsyncTask<String, Void, Boolean> {

	/** The screen that started the task. */
	protected Activity mAct;

	/** The photo being saved; null when a whole album is saved. */
	protected PhotoInfo mPhotoInfo;

	/** The directory to save into. */
	protected String currentDirectory;

	/** The progress dialog, once created. */
	protected ProgressDialog prDialog;

	/** False once the user has cancelled. */
	protected volatile boolean running = true;

	/**
	 * @param photoInfo the photo to save, or null
	 * @param directory the directory to save into
	 */
	protected SaveToSDCardTask(Activity act, PhotoInfo photoInfo, String directory) {
		mAct = act;
		mPhotoInfo = photoInfo;
		currentDirectory = directory;
	}

	/**
	 * Shows the progress dialog.
	 * @param cancelable true to give it a cancel button, which stops the task
	 */
	protected void createProgressDialog(String title, String message, boolean cancelable) {
		prDialog = new ProgressDialog(mAct);
		prDialog.setTitle(title);
		prDialog.setMessage(message);
		// Back and outside touches never close the dialog. Without cancelable, the user cannot
		// stop the task at all.
		prDialog.setCancelable(false);
		if (cancelable) {
			prDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mAct.getString(R.string.cancel),
					(dialog, which) -> {
						// running is cleared before cancel(true), so a loop that polls it stops
						// even if the interrupt is never checked.
						running = false;
						cancel(true);
					});
		}
		prDialog.show();
	}

	/** Sets the message of the progress dialog; worker threads may call it. */
	protected void setProgressMessage(final String message) {
		// createProgressDialog must have run first, since prDialog is used without a check.
		mAct.runOnUiThread(() -> prDialog.setMessage(message));
	}

	@Override
	protected void onCancelled() {
		running = false;
		// Both result callbacks dismiss prDialog without a check, so the subclass must always
		// create it in onPreExecute.
		prDialog.dismiss();
		Toast.makeText(mAct, R.string.text_save_sdcard_cancel, Toast.LENGTH_SHORT).show();
	}

	/** Closes the progress dialog and tells whether the save worked. */
	@Override
	protected void onPostExecute(Boolean result) {
		prDialog.dismiss();
		// The Boolean is unboxed here, so doInBackground must return true or false, never null.
		Toast.makeText(mAct, result ? R.string.text_save_successful : R.string.text_save_unsuccessful,
				Toast.LENGTH_LONG).show();
	}
}
