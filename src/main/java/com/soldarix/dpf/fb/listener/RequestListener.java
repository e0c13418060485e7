package com.soldarix.dpf.fb.listener;

import com.soldarix.dpf.fb.common.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 
 * Callback interface for HTTP requests. 
 *
 */
public interface RequestListener {
	
	/**
	 * Called when a HTTP request completes.
	 * 
	 * Executed by a background thread: do not update the UI in
	 * this method.
	 */
	public void onComplete(String response);

	/**
	 * Called when a HTTP request fails due to a MalformedURLException.
	 * 
	 * Executed by a background thread: do not update the UI in
	 * this method.
	 */
	public void onMalformedURLException(MalformedURLException e);

	/**
	 * Called when a HTTP request fails due to an IOException.
	 * 
	 * Executed by a background thread: do not update the UI in
	 * this method.
	 */
	public void onIOException(IOException e);

	/**
	 * Called when a HTTP request fails due to an FileNotFoundException.
	 * 
	 * Executed by a background thread: do not update the UI in
	 * this method.
	 */
	public void onFileNotFoundException(FileNotFoundException e);

	/**
	 * Called when a Facebook responds to a request with an error.
	 * 
	 * Executed by a background thread: do not update the UI in
	 * this method.
	 */
	public void onFacebookError(FacebookError e);

}
