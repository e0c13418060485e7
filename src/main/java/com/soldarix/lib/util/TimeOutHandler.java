/*
 * Time-out counter built on a Handler. Starting posts one delayed message and stopping removes it;
 * when the message arrives, handleMessage sets the time-out flag and calls the subclass's
 * onTimeOutEventCome on the handler's thread. Each start first removes any pending message, so
 * only the latest start counts.
 */
package com.soldarix.lib.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that calls {@link #onTimeOutEventCome()} when its counter runs out before it is stopped.
 */
public abstract class TimeOutHandler extends Handler {
	/** Delay used when none is set, in milliseconds. */
	public static final long DEFAULT_TIME_OUT_DELAY = 30000;
	/**
	 * Code of the one message this handler posts; handleMessage passes any other code on to
	 * Handler.
	 */
	private static final int MSG_TIME_OUT = 0x7100;

	private long mTimeOutDelay = DEFAULT_TIME_OUT_DELAY;
	private boolean mIsTimeOut = false;

	/**
	 * Called on the handler's thread when the counter runs out.
	 */
	protected abstract void onTimeOutEventCome();

	/**
	 * @param delay time before the time-out, in milliseconds
	 */
	public void setTimeOutDelay(long delay) {
		// Read only by the next startTimeOutCounter; a counter that is already running keeps its
		// old delay.
		mTimeOutDelay = delay;
	}

	/**
	 * Starts (or restarts) the counter.
	 */
	public void startTimeOutCounter() {
		removeMessages(MSG_TIME_OUT);
		mIsTimeOut = false;
		sendEmptyMessageDelayed(MSG_TIME_OUT, mTimeOutDelay);
	}

	/**
	 * Stops the counter; no time-out comes after this.
	 */
	public void stopTimeOutCounter() {
		removeMessages(MSG_TIME_OUT);
	}

	/**
	 * Ends the counter at once, as if its delay had run out.
	 */
	public void notifyTimeOutNow() {
		removeMessages(MSG_TIME_OUT);
		sendEmptyMessage(MSG_TIME_OUT);
	}

	/**
	 * @return true once the counter has run out
	 */
	public boolean isTimeOut() {
		return mIsTimeOut;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_TIME_OUT) {
			mIsTimeOut = true;
			onTimeOutEventCome();
		} else {
			super.handleMessage(msg);
		}
	}
}
