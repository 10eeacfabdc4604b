/*
 * Verifies HTTPS hostnames by deferring to the platform's default HostnameVerifier. That verifier
 * is captured once when the class loads, so a later change to the default is not seen here.
 */
package com.renvilia.reader.wifi.portal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	final HttpProbe probe;
	
	TrustAllHostnameVerifier(final HttpProbe probe){
		this.probe = probe;
	}
	
	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
