/*
 * Closes screens by broadcast. The static notifyForceStopActivity sends an Intent with the action,
 * limited to receivers holding the permission, and each instance registered on its context with
 * the same action passes the event to its listener. An instance hears nothing until
 * registryForceStopEvent is called, and it must be unregistered before its context goes away.
 * registryForceStopEvent first undoes any earlier registration, so calling it twice never
 * registers the receiver twice.
 */
package com.soldarix.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.soldarix.lib.util.Log;

/**
 * Receiver of a "stop this screen" broadcast: {@link #notifyForceStopActivity} sends the action,
 * and the receivers registered for it tell their {@link OnForceStopActivityListener}.
 */
public class ForceStopActivityReceiver extends BroadcastReceiver {
	private static final String TAG = "ForceStopActivityReceiver";

	private Context mContext;
	private String mAction;
	private String mPermission;
	private OnForceStopActivityListener mListener = null;
	/**
	 * Tracks the registration, so unregisterReceiver is only called on a receiver that is actually
	 * registered.
	 */
	private boolean mIsRegistered = false;

	/**
	 * @param context context the receiver is registered with
	 * @param action action of the stop event
	 * @param permission permission the sender must hold, or null
	 */
	public ForceStopActivityReceiver(Context context, String action, String permission) {
		mContext = context;
		mAction = action;
		mPermission = permission;
	}

	/**
	 * Broadcasts the stop event to every receiver registered for the action.
	 * @param context context to send from
	 * @param action action of the stop event
	 * @param permission permission the receivers must hold, or null
	 */
	public static void notifyForceStopActivity(Context context, String action, String permission) {
		Log.d(TAG, "notifyForceStopActivity:" + action);
		context.sendBroadcast(new Intent(action), permission);
	}

	/**
	 * Registers this receiver for the action; the listener is told of each stop event.
	 * @param listener listener of the stop event
	 */
	public void registryForceStopEvent(OnForceStopActivityListener listener) {
		unRegistryNotifyListener();
		mListener = listener;
		mContext.registerReceiver(this, new IntentFilter(mAction), mPermission, null);
		mIsRegistered = true;
	}

	/**
	 * Unregisters this receiver; its listener is no longer told.
	 */
	public void unRegistryNotifyListener() {
		// The listener is cleared first, so a broadcast delivered after this call is dropped by
		// the null check in onReceive.
		mListener = null;
		if (mIsRegistered) {
			mIsRegistered = false;
			mContext.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive:" + intent.getAction());
		// The action is compared again before the listener is told; an intent with any other
		// action is ignored.
		if (mListener != null && mAction.equals(intent.getAction())) {
			mListener.onForceStopActivity();
		}
	}
}
