package com.soldarix.dpf.fb.listener;

/**
 * A user cancel also arrives here, as the text "Action Canceled".
 */
public interface AuthListener {
        public void onAuthSucceed();                // Login Succeed

        public void onAuthFail(String error);               // Login Failed
}
