package com.soldarix.dpf.fb.common;

/**
 * Error that Facebook itself reported, with its error code (1911: the device's date or time is
 * wrong).
 */
public class FacebookError extends RuntimeException {
	private int mErrorCode;

	/**
	 * @param message the text of the error
	 * @param errorCode the Facebook error code, 0 when none was sent
	 */
	public FacebookError(String message, int errorCode) {
		super(message);
		mErrorCode = errorCode;
	}

	/** @return the Facebook error code */
	public int getErrorCode() {
		return mErrorCode;
	}
}
