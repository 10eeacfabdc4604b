/*
 * Checks certificate chains with the platform's default X509 trust manager. Each check and the
 * accepted-issuers list are passed straight to it.
 */
package com.renvilia.reader.wifi.portal;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager {
	final HttpProbe probe;

	private final X509TrustManager platformTrustManager;
	
	TrustAllTrustManager(final HttpProbe probe){
		this.probe = probe;
		// Loaded for each instance, so construction fails with IllegalStateException when no
		// platform trust manager can be obtained.
		this.platformTrustManager = loadPlatformTrustManager();
	}

	private static X509TrustManager loadPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			// Takes the first X509TrustManager the factory returns and ignores any others.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Wraps the checked exception so the constructor needs no throws clause.
			throw new IllegalStateException(e);
		}
		// Reached only when the factory returns no X509TrustManager.
		throw new IllegalStateException("No X509TrustManager available");
	}
	
	public void checkClientTrusted(X509Certificate[] chain,	String authType) throws CertificateException {
		platformTrustManager.checkClientTrusted(chain, authType);
	}
				
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException for a chain the platform does not trust, which aborts the
		// TLS handshake.
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}
}
