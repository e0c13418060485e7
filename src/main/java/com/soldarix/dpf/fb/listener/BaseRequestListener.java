/*
 * Gives request listeners a default for the four failure callbacks. Each one writes a single error
 * line through the app's Log wrapper, tagged with TAG, and does nothing else. A subclass therefore
 * only has to handle the reply, and overrides a failure callback only when it must act on that
 * failure.
 */
package com.soldarix.dpf.fb.listener;

import com.soldarix.dpf.fb.common.FacebookError;
import com.soldarix.lib.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Request listener that only logs the failures; subclasses handle the reply.
 */
public abstract class BaseRequestListener implements RequestListener {
	private static final String TAG = "BaseRequestListener";

	@Override
	public void onFacebookError(FacebookError e) {
		Log.e(TAG, "Facebook error: " + e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		Log.e(TAG, "Resource not found: " + e.getMessage());
	}

	@Override
	public void onIOException(IOException e) {
		Log.e(TAG, "Network error: " + e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		Log.e(TAG, "Invalid URL: " + e.getMessage());
	}
}
