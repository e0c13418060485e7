/*
 * Opens a URLConnection of whatever kind the link's scheme gives, with connect and read time-outs
 * of 15 seconds each. The caller connects it and reads from it.
 */
package com.soldarix.lib.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens http and https links; https connections check the server's certificate and host name
 * through the platform's defaults.
 */
public class HTTPSUtils {
	/** Connect and read time-out, in milliseconds. */
	private static final int TIME_OUT = 15000;

	/**
	 * Opens a connection to a link.
	 * @param path the http or https link
	 * @return the connection, not yet connected
	 * @throws IOException if the link is malformed or can't be opened
	 */
	public static URLConnection verify(String path) throws IOException {
		// A malformed link throws MalformedURLException, which is an IOException.
		URLConnection conn = new URL(path).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		return conn;
	}
}
