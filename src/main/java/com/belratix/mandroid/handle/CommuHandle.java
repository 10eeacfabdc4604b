/*
 * Performs blocking HTTP GET requests through one lazily built HttpClient shared by all callers.
 * httpGet asks getClient for the client, reads a 200 response body as UTF-8 and returns it
 * trimmed. Any other status, or any exception, leaves the result null and is only logged.
 * getClient is synchronized, so the client and its thread-safe connection manager are built once
 * and then reused.
 */
package com.belratix.mandroid.handle;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 负责跟服务器交互
 * */
public class CommuHandle extends TObject{
	
	private static HttpClient client = null;
	/**
	 * Milliseconds to wait for a free connection from the manager's pool before giving up.
	 */
	private static int poolTimeout = 1000;
	private static int connectTimeout = 15000; // 请求连接的时长
	private static int socketTimeout = 30000; // 等待响应的超时时长
	
	/**
	 * Although it declares IOException, every Throwable inside the try is caught, so callers see
	 * null rather than an exception on network or status failure.
	 */
	public static String httpGet(final String url) throws java.io.IOException {
		String result = null;
		// Stays 0 when no response arrives, which sends a missing response down the non-200
		// logging branch.
		int httpStatusCode = 0;
		HttpGet _get = null;
		StringBuilder sb = null;
		try {
			final HttpClient client = getClient();
			sb = new StringBuilder();
			_get = new HttpGet(url);
			HttpResponse response = null;
			if(client != null && _get != null) {
				response = client.execute(_get);
			}
			if(response != null) {
				httpStatusCode = response.getStatusLine().getStatusCode();
			}
			if(httpStatusCode == 200){
				// Lines are appended without their separators through a 16 KB buffer, so a body of
				// "a\nb" comes back as "ab".
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), 16 * 1024);
				String info = in.readLine();
				while (info != null) {
					sb.append(info);
					info = in.readLine();
				}
				result = sb.toString().trim();
			} else {
				DebugLog.log("sendRequest \u53d1\u9001http\u72b6\u6001\u7801\u9519\u8bef:" + httpStatusCode);
			}
			// Aborting ends the request so its connection is not left held by the pooled manager,
			// whether or not the body was read.
			_get.abort();
		} catch(final Throwable e) {
			DebugLog.logError("sendRequest \u53d1\u9001http\u5f02\u5e38", e);
			if(_get != null) {
				_get.abort();
			}
		}
		// On a non-200 status the body is never read, so the logged content is empty.
		DebugLog.log("httpstatus:" + httpStatusCode + ",url:" + url + ",content:" + sb.toString().trim());
		return result;
	}
	
	/**
	 * Builds the client for HTTP/1.1 with UTF-8 content and expect-continue, waiting 1 s for a
	 * pooled connection, 15 s to connect and 30 s for data, with http on port 80 and https on 443.
	 */
	private static synchronized HttpClient getClient() {
		if(client == null) {
			final BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			ConnManagerParams.setTimeout(params, poolTimeout);
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			final SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe manager lets concurrent httpGet calls share this one client.
			final ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			client = new DefaultHttpClient(conMgr, params);
		}
		return client;
	}

}
