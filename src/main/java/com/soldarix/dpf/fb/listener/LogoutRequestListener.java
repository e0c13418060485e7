package com.soldarix.dpf.fb.listener;

import android.os.Handler;

/**
 * Callback for logout requests.
 */
public class LogoutRequestListener extends BaseRequestListener {
        /**
         * Handler to run the onComplete callback in the UI thread.
         */
    private Handler mHandler = new Handler();
        
    /**
     * The no-op default avoids null when the request finishes. Assign it before the request
     * completes.
     */
    LogoutListener mLogoutListeners = new LogoutListener() {
                
                @Override
                public void onLogoutFinish() {}
                
                @Override
                public void onLogoutBegin() {}
        };

    /**
     * Called when the server-side Facebook logout request completes.
     */
    @Override
    public void onComplete(String response) {
        // callback should be run in the original thread,
        // not the background thread
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Runs on the looper of the thread that constructed this listener, through
                        // mHandler.
                        mLogoutListeners.onLogoutFinish();         }
        });
    }
}
