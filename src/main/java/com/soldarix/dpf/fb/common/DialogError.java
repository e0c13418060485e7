package com.soldarix.dpf.fb.common;

/**
 * Error of the login web page: the page could not be loaded.
 */
public class DialogError extends Throwable {
	private int mErrorCode;

	/**
	 * @param message the description of the error
	 * @param errorCode the WebView error code
	 */
	public DialogError(String message, int errorCode) {
		super(message);
		mErrorCode = errorCode;
	}

	/** @return the WebView error code */
	public int getErrorCode() {
		return mErrorCode;
	}
}
