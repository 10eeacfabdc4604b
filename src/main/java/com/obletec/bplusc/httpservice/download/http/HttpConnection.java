package com.obletec.bplusc.httpservice.download.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One HTTP exchange at a time: set timeouts, headers and body, send, then read the answer's
 * headers and stream. On a mobile WAP connection the request goes through the APN's gateway.
 */
public class HttpConnection {
	private final Context context;
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	private Map headers = new HashMap();
	private ContentType bodyType;
	private String body;
	private HttpURLConnection connection;
	private InputStream input;

	public HttpConnection(Context context) {
		this.context = context;
	}

	public void setConnectTimeout(int ms) {
		connectTimeout = ms;
	}

	public void setReadTimeout(int ms) {
		readTimeout = ms;
	}

	public void setHeaders(Map map) {
		headers = map == null ? new HashMap() : map;
	}

	public void setRequestHeaders(Map map) {
		setHeaders(map);
	}

	public void setRequestProperties(Map map) {
		setHeaders(map);
	}

	public void setBody(ContentType type, String content) {
		bodyType = type;
		body = content;
	}

	/** Sends the request; true when the server answers 2xx. allowProxy lets CMWAP use its gateway. */
	public boolean connect(String url, HttpMethod method, boolean allowProxy) throws IOException {
		close();
		URL target = new URL(url);
		String gateway = allowProxy && isWap() ? android.net.Proxy.getDefaultHost() : null;
		connection = (HttpURLConnection) (gateway != null
				? target.openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(gateway, android.net.Proxy.getDefaultPort())))
				: target.openConnection());
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setRequestMethod(method == HttpMethod.HTTP_POST ? "POST" : "GET");
		for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() != null && e.getValue() != null) {
				connection.setRequestProperty(e.getKey().toString(), e.getValue().toString());
			}
		}
		if (method == HttpMethod.HTTP_POST && body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", bodyType.mimeType);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		body = null;
		int code = connection.getResponseCode();
		input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		return code >= 200 && code < 300;
	}

	public boolean execute(String url, HttpMethod method, boolean allowProxy) throws IOException {
		return connect(url, method, allowProxy);
	}

	public boolean sendRequest(String url, HttpMethod method, boolean allowProxy) throws IOException {
		return connect(url, method, allowProxy);
	}

	public String getHeader(String name) {
		return connection == null ? null : connection.getHeaderField(name);
	}

	public InputStream getInputStream() {
		return input;
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
			input = null;
		}
	}

	private boolean isWap() {
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().contains("wap");
	}
}
