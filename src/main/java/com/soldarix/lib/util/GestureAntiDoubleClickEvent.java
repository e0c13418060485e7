/*
 * Filters taps by event time: onDown remembers the time of the last tap it let through and
 * swallows, by returning true, any tap that comes sooner than MIN_CLICK_INTERVAL after it.
 */
package com.soldarix.lib.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that swallows a tap coming too soon after the last one it let through, so a
 * button or spinner that forwards its touches to the detector is not pressed twice.
 */
public class GestureAntiDoubleClickEvent extends GestureDetector.SimpleOnGestureListener {
	/** Shortest time between two taps that are both let through, in milliseconds. */
	public static final long MIN_CLICK_INTERVAL = 1000;

	/**
	 * Starts one interval below zero so the first tap always passes. A swallowed tap does not move
	 * this time, so taps at 0, 600 and 1100 ms let through the first and the last.
	 */
	private long mLastDownTime = -MIN_CLICK_INTERVAL;

	/**
	 * @return true (the touch is swallowed) when the tap comes within
	 *         {@link #MIN_CLICK_INTERVAL} of the last tap let through
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		long time = e.getEventTime();
		if (time - mLastDownTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		mLastDownTime = time;
		return false;
	}
}
