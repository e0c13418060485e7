/*
 * Turns dialog callbacks into auth outcomes: a completed dialog reports success, and Facebook
 * errors, dialog errors and cancellation each report failure with a message, while the Back key
 * does nothing.
 */
package com.soldarix.dpf.fb.listener;

import android.os.Bundle;

import com.soldarix.dpf.fb.common.DialogError;
import com.soldarix.dpf.fb.common.FacebookError;

public class LoginDialogListener implements DialogListener {

        /**
         * Starts as a do-nothing listener, so callbacks are harmless until code in this package
         * replaces it.
         */
        AuthListener mAuthListeners = new AuthListener() {
                
                @Override
                public void onAuthSucceed() {}
                
                @Override
                public void onAuthFail(String error) {}
        };
        
        @Override
        public void onComplete(Bundle values) {
                mAuthListeners.onAuthSucceed();
        }

        @Override
        public void onFacebookError(FacebookError error) {
                mAuthListeners.onAuthFail(error.getMessage());
        }

        @Override
        public void onError(DialogError error) {
                mAuthListeners.onAuthFail(error.getMessage());
        }

        @Override
        public void onCancel() {
                // Cancellation counts as a failure, reported with a fixed message.
                mAuthListeners.onAuthFail("Action Canceled");
        }
        
        @Override
        public void onBackKey() {}
}
