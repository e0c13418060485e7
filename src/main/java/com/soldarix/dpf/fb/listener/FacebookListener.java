package com.soldarix.dpf.fb.listener;

/**
 * Errors arrive as plain strings, tagged with their error code.
 */
public interface FacebookListener {
        /**
         * Called when the request to the Facebook Graph API or web dialog
         * successfully completes.
         */
        public void onComplete(String accessToken, long accessExpires);

        /**
         * Called when a Facebook responds to a request with an error.
         */
        public void onError(String error, int errorCode);
        
        /**
         * Called when user press Back key to cancel dialog
         */
        public void onBackKey();
}
