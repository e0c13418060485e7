/*
 * Runs one poll per service instance. The work starts in onCreate, so a start while the service is
 * still alive does not begin a second poll.
 */
package jp.co.zallanor.yubee.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soldarix.lib.util.Log;

/**
 * A service the photo-frame app starts to poll a plug-in's server for new notifications. Each
 * start runs onStartService() once on a worker thread, then the service stops.
 */
public abstract class NotificationYubeeService extends Service {
	private static final String TAG = "NotificationYubeeService";

	/** Handler on the main thread, for the work that onStartService() hands back to it */
	protected Handler mHandler;

	/** Starts onStartService() on a worker thread named after the service class. */
	@Override
	public void onCreate() {
		super.onCreate();
		// Bound to the main looper so that stopSelf runs on the main thread, as the service's
		// lifecycle calls do.
		mHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					onStartService();
				} catch (Exception e) {
					// Any exception is logged with the class name, and the service still stops.
					Log.e(TAG, getServiceClassName() + ": " + e);
				}
				// Posted only after onStartService returns, so the service stays alive for the
				// whole poll.
				mHandler.post(new Runnable() {
					public void run() {
						stopSelf();
					}
				});
			}
		}, getServiceClassName()).start();
	}

	/** Not bound. */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Asks the server for new notifications and shows them. Runs on a worker thread.
	 * @throws Exception when the server can't be asked
	 */
	protected abstract void onStartService() throws Exception;

	/** @return the class name of the concrete service */
	public abstract String getServiceClassName();
}
