package com.obletec.bplusc.httpservice.download.client;

import android.content.Context;

import com.obletec.bplusc.httpservice.download.http.HttpConnection;

/** Makes the HttpConnection of a queue; the kind argument is kept for the callers (0 = plain). */
public final class HttpClientFactory {

	private HttpClientFactory() {
	}

	public static HttpConnection create(int kind, Context context) {
		return new HttpConnection(context);
	}

	public static HttpConnection createConnection(int kind, Context context) {
		return create(kind, context);
	}
}
