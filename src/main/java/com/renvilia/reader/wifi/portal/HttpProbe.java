package com.renvilia.reader.wifi.portal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/** One GET of a test page, keeping its code, redirect target, host and body for PortalLogin. */
public class HttpProbe {
	private int responseCode;
	private String redirectLocation;
	private String host;
	private String body;

	/** Fetches url without following redirects; false when it cannot be reached. */
	public boolean connect(boolean followRedirects, String url) {
		responseCode = -1;
		redirectLocation = null;
		host = null;
		body = null;
		HttpURLConnection conn = null;
		try {
			URL target = new URL(url);
			conn = (HttpURLConnection) target.openConnection();
			if (conn instanceof HttpsURLConnection) {
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(null, new TrustManager[] { new TrustAllTrustManager(this) }, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new TrustAllHostnameVerifier(this));
			}
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			responseCode = conn.getResponseCode();
			redirectLocation = conn.getHeaderField("Location");
			host = conn.getURL().getHost();
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				body = out.toString("UTF-8");
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String getBody() {
		return body;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getRedirectLocation() {
		return redirectLocation == null ? "" : redirectLocation;
	}

	public String getHost() {
		return host;
	}
}
