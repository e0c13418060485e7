/*
 * Callbacks that report the start and the end of a logout.
 */
package com.soldarix.dpf.fb.listener;

public interface LogoutListener {
        public void onLogoutBegin();

        public void onLogoutFinish();
}
