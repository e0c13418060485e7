package com.soldarix.dpf.fb.controller;

import android.os.Handler;

/**
 * The class to handle common mesage. The message used to check time out of the
 * connection or search tasks.
 */
public class CommonHandler extends Handler {
	/** The time out of this handler. */
	public static final int TIME = 15000;
	/** The mes used to check time out */
	public static final int TIME_MSG = 0;
	/** The message of the search task. */
	public static final int MSG_SEARCH = 1;
	/** The message of the erroneous search task. */
	public static final int MSG_ERROR_SEARCH = 2;
	/** The message of the erroneous login task. */
	public static final int MSG_ERROR_LOGIN = 3;
	/** The message of the request token task. */
	public static final int MSG_REQUEST_TOKEN = 5;
	/** The message when a task has been finished. */
	public static final int MSG_FINISH = 4;

	/** Summon the mes used to check time out. */
	public void sendMSG() {
		// TIME_MSG arrives 15000 ms (15 s) after this call unless it is removed from the queue
		// first. Each call queues another one, so repeated calls leave several pending.
		sendEmptyMessageDelayed(TIME_MSG, TIME);
	}

	/** Summon the mes is search task. */
	public void sendMSGSearch() {
		// The task messages below are queued with no delay.
		sendEmptyMessage(MSG_SEARCH);
	}

	/** Summon the mes is erroneous search task. */
	public void sendMSGErrorSearch() {
		sendEmptyMessage(MSG_ERROR_SEARCH);
	}

	/** Summon the mes is erroneous login task. */
	public void sendMSGErrorLogin() {
		sendEmptyMessage(MSG_ERROR_LOGIN);
	}

	/** When a task has been finished. */
	public void sendFinish() {
		sendEmptyMessage(MSG_FINISH);
	}

}
