/*
 * Verifies HTTPS host names: logs when the requested host differs from the session's peer host,
 * then returns the platform default verifier's verdict.
 */
package com.soldarix.dpf.fb.controller;

import com.soldarix.lib.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The Class HostnameVerifierImpl.
 */
public class HostnameVerifierImpl implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// A mismatch is only logged; it never changes the result.
		if (!hostname.equals(session.getPeerHost())) {
			Log.d("HostnameVerifierImpl", "Peer host " + session.getPeerHost()
					+ " host name " + hostname);
		}
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(
				hostname, session);
	}
}
