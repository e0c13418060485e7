package com.soldarix.dpf.fb.listener;

import android.os.Bundle;

import com.soldarix.dpf.fb.common.DialogError;
import com.soldarix.dpf.fb.common.FacebookError;

/**
 * Callback interface for dialog events.
 *
 */
public interface DialogListener {
        /**
         * Called when a dialog completes.
         *
         * Executed by the thread that initiated the dialog.
         * 
         * @param values
         *            Key-value string pairs extracted from the response.
         */
        public void onComplete(Bundle values);

        /**
         * Called when a Facebook responds to a dialog with an error.
         *
         * Executed by the thread that initiated the dialog.
         * 
         */
        public void onFacebookError(FacebookError e);

        /**
         * Called when a dialog has an error.
         *
         * Executed by the thread that initiated the dialog.
         * 
         */
        public void onError(DialogError e);

        /**
         * Called when a dialog is canceled by the user.
         *
         * Executed by the thread that initiated the dialog.
         * 
         */
        public void onCancel();
        
        /**
         * Called when user press Back key to cancel dialog
         *
         * 
         */
        public void onBackKey();
}
