package com.obletec.bplusc.download.http;

import com.obletec.bplusc.drm.request.HttpResponse2;

/** Receives the answer to a request queued with codec.RequestManager. */
public interface HttpObserver {
	void onResponse(HttpResponse2 response);
}
