/*
 * Checks, with three uploads that log their starts and ends, that a running upload thread works
 * through the static queue in ParentUploadingThreadStatic. Each queued upload is expected to leave
 * the list and run only after the one before it has ended. When the list is empty, the shared
 * flags are expected to return to idle. Before each run, the test resets that static state, then
 * sets it as a started upload would, and polls isUploading to learn when the chain has finished.
 */
package jp.co.zallanor.yubee.management.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule of the upload thread queue that the upload job rests on: queued uploads run one at a time, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBasesTest {
	/**
	 * Written from the upload threads and read from the test thread, so it is a synchronized list;
	 * it is cleared before every test.
	 */
	static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	/** Upload that records its start, with the queue's length, and waits for its latch. */
	static class WaitingUpload extends ParentThreadUploading {
		private final String mName;
		private final CountDownLatch mGo;

		WaitingUpload(String name, CountDownLatch go) {
			mName = name;
			mGo = go;
		}

		protected void uploadPhoto() {
			// Logs the queue length at start, which shows when each upload left the list: 2 for
			// the first (it was never queued), then 1 and 0 as the queued ones are taken off.
			sCalls.add("start " + mName + " " + ParentUploadingThreadStatic.mUploadThreadList.size());
			try {
				mGo.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			sCalls.add("end " + mName);
		}
	}

	@Before
	public void reset() {
		sCalls.clear();
		ParentUploadingThreadStatic.mUploadThreadList.clear();
		ParentUploadingThreadStatic.isUploading = false;
		ParentUploadingThreadStatic.runningThread = null;
	}

	@Test
	public void queuedUploadsRunOneAfterAnotherInTheirOrder() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		WaitingUpload first = new WaitingUpload("1", go);
		ParentUploadingThreadStatic.mUploadThreadList.add(new WaitingUpload("2", new CountDownLatch(0)));
		ParentUploadingThreadStatic.mUploadThreadList.add(new WaitingUpload("3", new CountDownLatch(0)));
		ParentUploadingThreadStatic.isUploading = true;
		first.start();
		// Only the first upload blocks, and it is released here after it has started; uploads 2
		// and 3 have zero-count latches, so their await returns at once.
		go.countDown();
		// Polls at most 500 × 10 ms, about 5 seconds, for the flag to drop; a timeout shows up as
		// a shorter log in the assert below.
		for (int i = 0; i < 500 && ParentUploadingThreadStatic.isUploading; i++) {
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("start 1 2", "end 1", "start 2 1", "end 2", "start 3 0", "end 3"), sCalls);
		assertNull(ParentUploadingThreadStatic.runningThread);
		assertFalse(first.isRunning);
	}
}
