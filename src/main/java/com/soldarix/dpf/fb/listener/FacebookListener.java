package com.soldarix.dpf.fb.listener;

/**
 * Errors arrive as plain strings, tagged with the id of the failed operation.
 */
public interface FacebookListener {
        /**
         * Called when the request to the Facebook Graph API or web dialog
         * successfully completes.
         */
        public void onComplete(String response, long param);

        /**
         * Called when a Facebook responds to a request with an error.
         */
        public void onError(String error, int operationId);
        
        /**
         * Called when user press Back key to cancel dialog
         */
        public void onBackKey();
}
