package jp.co.zallanor.yubee.management.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the upload service and its thread queue that the upload job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBasesTest {
	static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	/** Service that records its hooks. */
	public static class RecordingService extends ParentUploadService {
		protected void loadController() { sCalls.add("controller"); }
		protected void loadNotification() { sCalls.add("notification " + mPrivateID); }
		protected void loadServiceListener() { sCalls.add("listener"); }
		protected void getDataFromCameraUpload() { sCalls.add("camera " + bundle.getString("KEY4")); }
		protected void getDataFromGalleryUpload() { sCalls.add("gallery " + bundle.getString("KEY8")); }
		protected void loadAllThreadtoUpload() { sCalls.add("threads"); }
	}

	/** Upload that records its start, with the queue's length, and waits for its latch. */
	static class WaitingUpload extends ParentThreadUploading {
		private final String mName;
		private final CountDownLatch mGo;

		WaitingUpload(String name, CountDownLatch go) {
			mName = name;
			mGo = go;
		}

		protected void uploadPhoto() {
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
		ParentUploadingThreadStatic.isFirstThreadFinish = false;
		ParentUploadingThreadStatic.threadUpload1 = null;
	}

	@Test
	public void serviceRunsItsHooksInOrderAndTellsCameraFromGallery() {
		Intent camera = new Intent().putExtra("KEY4", "a.jpg").putExtra("CHECK_STATUS", false);
		Robolectric.buildService(RecordingService.class, camera).create().startCommand(0, 7);
		Intent gallery = new Intent().putExtra("KEY8", "b.jpg");
		Robolectric.buildService(RecordingService.class, gallery).create().startCommand(0, 8);
		assertEquals(Arrays.asList("controller", "notification 7", "listener", "camera a.jpg", "threads",
				"controller", "notification 8", "listener", "gallery b.jpg", "threads"), sCalls);
	}

	@Test
	public void queuedUploadsRunOneAfterAnotherInTheirOrder() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		WaitingUpload first = new WaitingUpload("1", go);
		ParentUploadingThreadStatic.mUploadThreadList.add(new WaitingUpload("2", new CountDownLatch(0)));
		ParentUploadingThreadStatic.mUploadThreadList.add(new WaitingUpload("3", new CountDownLatch(0)));
		ParentUploadingThreadStatic.isFirstThreadFinish = true;
		first.start();
		go.countDown();
		for (int i = 0; i < 500 && ParentUploadingThreadStatic.isFirstThreadFinish; i++) {
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("start 1 2", "end 1", "start 2 1", "end 2", "start 3 0", "end 3"), sCalls);
		assertNull(ParentUploadingThreadStatic.threadUpload1);
		assertFalse(first.isRunning);
	}
}
