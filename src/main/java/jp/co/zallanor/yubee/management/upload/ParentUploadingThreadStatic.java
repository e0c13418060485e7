package jp.co.zallanor.yubee.management.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide state of the upload threads, so that only one upload runs at a time. A service
 * starts its thread at once when {@link #isUploading} is false and sets it true; otherwise
 * it adds the thread to {@link #mUploadThreadList}, and the running thread starts the next one
 * when it ends.
 */
public class ParentUploadingThreadStatic {

	/** True while an upload thread has been started and the queue has not run empty since. */
	public static volatile boolean isUploading = false;

	/** Upload threads waiting for the running one, in the order they came. */
	public static List<ParentThreadUploading> mUploadThreadList =
			Collections.synchronizedList(new ArrayList<ParentThreadUploading>());

	/** The upload thread that runs now, or null. */
	public static volatile ParentThreadUploading runningThread = null;
}
