package com.soldarix.dpf.fb.data;

/**
 * Result of a Facebook call that only succeeds or fails (like, unlike, delete).
 */
public enum EResultStatus {
	/** The server accepted the call. */
	SUCCESS,
	/** The server refused the call or could not be reached. */
	FAIL,
	/** The call outlasted its time limit. */
	TIME_OUT
}
