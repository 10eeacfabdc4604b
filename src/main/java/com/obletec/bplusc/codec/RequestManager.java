package com.obletec.bplusc.codec;

import com.obletec.bplusc.drm.request.HttpRequest;
import com.obletec.bplusc.drm.request.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs DRM requests (ticket apply and return). The request runs on the caller's thread, which is
 * a worker thread, and its observer gets the answer before addRequest returns.
 */
public final class RequestManager {
	private static RequestManager instance;

	private RequestManager() {
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void addRequest(HttpRequest request) {
		HttpResponse2 response = new HttpResponse2();
		HttpURLConnection conn = null;
		try {
			String url = request.url.startsWith("http") ? request.url : "http://" + request.url;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < request.params.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(request.params[i]).append('=')
						.append(URLEncoder.encode(request.params[i + 1] == null ? "" : request.params[i + 1], "UTF-8"));
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				response.status = HttpResponse2.OK;
				response.resultCode = conn.getHeaderField("result-code");
				response.data = readAll(conn.getInputStream());
			} else {
				response.status = HttpResponse2.FAILED;
				response.errorCode = code;
			}
		} catch (SocketTimeoutException e) {
			response.status = HttpResponse2.TIMEOUT;
		} catch (Exception e) {
			response.status = HttpResponse2.FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (request.listener != null) {
			request.listener.onResponse(response);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
