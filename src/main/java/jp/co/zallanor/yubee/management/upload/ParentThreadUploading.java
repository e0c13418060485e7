/*
 * Runs upload jobs one at a time across the process. A service either starts a thread directly or
 * queues it in ParentUploadingThreadStatic. Each thread runs the subclass's uploadPhoto, then,
 * under the class lock, takes the oldest queued thread and starts it. When the queue is empty it
 * clears the running thread and the uploading flag instead.
 */
package jp.co.zallanor.yubee.management.upload;

import android.content.Context;

import com.soldarix.lib.util.Log;

/**
 * One upload job on its own thread. {@link #run()} uploads through {@link #uploadPhoto()}, then
 * starts the next thread queued in {@link ParentUploadingThreadStatic}, so the uploads of several
 * requests run one after another.
 */
public abstract class ParentThreadUploading extends Thread {

	private static final String TAG = "ParentThreadUploading";

	/** True from the start of {@link #run()} until this thread has handed on to the next. */
	public volatile boolean isRunning = false;

	/** Context of the service that made this thread. */
	protected Context mContext;

	/**
	 * Thread with no context yet; see {@link #setContext(Context)}.
	 */
	public ParentThreadUploading() {
	}

	/**
	 * @param context the service that uploads
	 */
	public ParentThreadUploading(Context context) {
		mContext = context;
	}

	/**
	 * @param context the service that uploads
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Uploads the photos of this job; runs on this thread.
	 */
	protected abstract void uploadPhoto();

	@Override
	public void run() {
		isRunning = true;
		// Set here as well, because the first thread of a run is started by a service and not by
		// startNextThread.
		ParentUploadingThreadStatic.runningThread = this;
		try {
			uploadPhoto();
		} catch (RuntimeException e) {
			Log.e(TAG, "upload failed: " + e);
		} finally {
			// This sits in finally so that a failed upload still hands on; without it the queue
			// would stall.
			startNextThread();
		}
	}

	/**
	 * Starts the oldest queued thread, or marks the queue idle when none is left. The next thread
	 * counts as running before this one stops, so a service never sees a gap between the two.
	 */
	private void startNextThread() {
		// The class lock makes the empty check and the reset or removal a single step.
		synchronized (ParentUploadingThreadStatic.class) {
			if (ParentUploadingThreadStatic.mUploadThreadList.isEmpty()) {
				ParentUploadingThreadStatic.runningThread = null;
				ParentUploadingThreadStatic.isUploading = false;
			} else {
				ParentThreadUploading next = ParentUploadingThreadStatic.mUploadThreadList.remove(0);
				ParentUploadingThreadStatic.runningThread = next;
				next.isRunning = true;
				Log.d(TAG, "start the next queued upload");
				next.start();
			}
			isRunning = false;
		}
	}
}
