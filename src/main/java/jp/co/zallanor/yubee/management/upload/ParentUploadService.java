/*
 * Turns each start of the service into one upload request. The extras become bundle and the start
 * id becomes mPrivateID. The subclass hooks then run on the main thread in the order the class
 * comment gives, and each hook can use what the earlier ones set.
 */
package jp.co.zallanor.yubee.management.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.soldarix.lib.util.Log;

import java.util.ArrayList;

/**
 * Background service that takes one upload request per start. {@link #onStart(Intent, int)} keeps
 * the request's extras in {@link #bundle}, then calls the hooks in this order: loadController,
 * loadNotification, loadServiceListener, getDataFromCameraUpload or getDataFromGalleryUpload, and
 * loadAllThreadtoUpload.
 */
public abstract class ParentUploadService extends Service {

	private static final String TAG = "ParentUploadService";

	/** Boolean extra that only a camera upload request carries. */
	public static final String KEY_CHECK_STATUS = "CHECK_STATUS";

	/** Extras of the request being started. */
	protected Bundle bundle;

	/** Paths of the photos to upload, set by the getData hooks. */
	protected ArrayList<String> photoPathList;

	/** Id of this request: the notification id and the upload item id. */
	protected int mPrivateID;

	/** Position of the photo being uploaded, starting at 1. */
	protected int position;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restarted service may get a null intent; such a start, or one with no extras, only
		// logs and sets up nothing.
		bundle = (intent != null) ? intent.getExtras() : null;
		if (bundle == null) {
			Log.e(TAG, "start without an upload request");
			return;
		}
		// Start ids differ between starts of one service instance, so two queued requests get
		// different notification ids.
		mPrivateID = startId;
		loadController();
		loadNotification();
		loadServiceListener();
		// Only the presence of the key counts, not its value, so a false extra still means a
		// camera upload.
		if (bundle.containsKey(KEY_CHECK_STATUS)) {
			getDataFromCameraUpload();
		} else {
			getDataFromGalleryUpload();
		}
		loadAllThreadtoUpload();
	}

	/** Makes the controller that uploads; runs first. */
	protected abstract void loadController();

	/** Makes the progress notification of this request. */
	protected abstract void loadNotification();

	/** Registers for the controller's upload progress. */
	protected abstract void loadServiceListener();

	/** Reads a camera upload request from {@link #bundle}. */
	protected abstract void getDataFromCameraUpload();

	/** Reads a gallery upload request from {@link #bundle}. */
	protected abstract void getDataFromGalleryUpload();

	/** Starts or queues the upload thread of this request; runs last. */
	protected abstract void loadAllThreadtoUpload();
}
