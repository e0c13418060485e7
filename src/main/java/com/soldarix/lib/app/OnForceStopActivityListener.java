package com.soldarix.lib.app;

/**
 * Listener told when a stop event for its screen is broadcast.
 */
public interface OnForceStopActivityListener {
	/**
	 * Called on the main thread when the stop event comes.
	 */
	void onForceStopActivity();
}
