/*
 * Pins shared helpers in com.soldarix.lib on Robolectric's main looper. TimeOutHandler fires its
 * callback once after exactly its delay, and not at all after a stop. FlushedInputStream keeps
 * skipping until it reaches the full count or the end of data. GestureAntiDoubleClickEvent
 * consumes a tap that comes too soon after the last one. ForceStopActivityReceiver delivers a
 * broadcast only to listeners still registered for that action. idle advances the looper's clock,
 * so posted timeouts and broadcasts run at chosen moments.
 */
package com.soldarix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldarix.lib.app.ForceStopActivityReceiver;
import com.soldarix.lib.app.OnForceStopActivityListener;
import com.soldarix.lib.util.FlushedInputStream;
import com.soldarix.lib.util.GestureAntiDoubleClickEvent;
import com.soldarix.lib.util.TimeOutHandler;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of com.soldarix.lib that the screens' jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibRulesTest {
	/**
	 * Counts onTimeOutEventCome calls; it is a field because the anonymous handler cannot change a
	 * local.
	 */
	private int mCount;

	private void idle(long ms) {
		// Runs the main-looper tasks due within ms of virtual time; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void timeOutHandlerFiresOnceItsDelayHasRunOutUnlessStopped() {
		TimeOutHandler handler = new TimeOutHandler() {
			@Override
			protected void onTimeOutEventCome() {
				mCount++;
			}
		};
		// At 4999 ms of a 5000 ms delay nothing has fired; one more millisecond fires it exactly
		// once and isTimeOut turns true.
		handler.setTimeOutDelay(5000);
		handler.startTimeOutCounter();
		idle(4999);
		assertEquals(0, mCount);
		assertFalse(handler.isTimeOut());
		idle(1);
		assertEquals(1, mCount);
		assertTrue(handler.isTimeOut());

		// Restarting clears isTimeOut; stopping then cancels the pending event, so a minute of
		// idling fires nothing more and the flag stays false.
		handler.startTimeOutCounter();
		assertFalse(handler.isTimeOut());
		handler.stopTimeOutCounter();
		idle(60000);
		assertEquals(1, mCount);
		assertFalse(handler.isTimeOut());
	}

	@Test
	public void flushedInputStreamSkipsTheWholeCountOverAStreamThatSkipsShort() throws IOException {
		byte[] data = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		// Like a network stream: skip() moves at most 2 bytes, and none every other call.
		InputStream lazy = new FilterInputStream(new ByteArrayInputStream(data)) {
			private boolean mStall;

			@Override
			public long skip(long n) throws IOException {
				// mStall flips on each call, so odd calls skip nothing and even calls skip at most
				// 2.
				mStall = !mStall;
				return mStall ? 0 : super.skip(Math.min(n, 2));
			}
		};
		FlushedInputStream in = new FlushedInputStream(lazy);
		// skip(7) loops over the short and zero skips until 7 bytes are passed, so the next read
		// returns byte 7.
		assertEquals(7, in.skip(7));
		assertEquals(7, in.read());
		// At the end it stops with what it could skip.
		assertEquals(2, in.skip(5));
		// Only bytes 8 and 9 were left, so skip(5) returned 2 and the stream is at its end.
		assertEquals(-1, in.read());
	}

	@Test
	public void antiDoubleClickSwallowsATapThatComesTooSoon() {
		Context context = RuntimeEnvironment.getApplication();
		GestureDetector detector = new GestureDetector(context, new GestureAntiDoubleClickEvent());
		long start = 10000;
		boolean[] swallowed = new boolean[3];
		// The second tap comes 200 ms after the first and is swallowed; the third comes
		// MIN_CLICK_INTERVAL + 1 ms after the first and is let through.
		long[] taps = { start, start + 200, start + GestureAntiDoubleClickEvent.MIN_CLICK_INTERVAL + 1 };
		for (int i = 0; i < taps.length; i++) {
			MotionEvent down = MotionEvent.obtain(taps[i], taps[i], MotionEvent.ACTION_DOWN, 5, 5, 0);
			MotionEvent up = MotionEvent.obtain(taps[i], taps[i] + 50, MotionEvent.ACTION_UP, 5, 5, 0);
			// The return for the down event is recorded: true means the listener consumed the tap.
			swallowed[i] = detector.onTouchEvent(down);
			detector.onTouchEvent(up);
		}
		assertArrayEquals(new boolean[] { false, true, false }, swallowed);
	}

	@Test
	public void forceStopReachesARegisteredListenerOnly() {
		Context context = RuntimeEnvironment.getApplication();
		final int[] calls = new int[2];
		// Both receivers listen for action_stop; the second unregisters before any broadcast is
		// sent.
		ForceStopActivityReceiver registered = new ForceStopActivityReceiver(context, "action_stop", null);
		registered.registryForceStopEvent(new OnForceStopActivityListener() {
			@Override
			public void onForceStopActivity() {
				calls[0]++;
			}
		});
		ForceStopActivityReceiver gone = new ForceStopActivityReceiver(context, "action_stop", null);
		gone.registryForceStopEvent(new OnForceStopActivityListener() {
			@Override
			public void onForceStopActivity() {
				calls[1]++;
			}
		});
		gone.unRegistryNotifyListener();

		// One broadcast for action_stop and one for an action nobody listens on; idle(0) delivers
		// them, and only the still-registered listener counts one.
		ForceStopActivityReceiver.notifyForceStopActivity(context, "action_stop", null);
		ForceStopActivityReceiver.notifyForceStopActivity(context, "other_action", null);
		idle(0);
		assertArrayEquals(new int[] { 1, 0 }, calls);

		// After unregistering, a further action_stop reaches nobody and the count stays at one.
		registered.unRegistryNotifyListener();
		ForceStopActivityReceiver.notifyForceStopActivity(context, "action_stop", null);
		idle(0);
		assertEquals(1, calls[0]);
	}
}
