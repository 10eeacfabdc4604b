/*
 * Describes an HTTP GET request with no parameters, URL suffix, XML body or post entity.
 * setRequestParams ignores the bundle and addCustomHeaders adds nothing, so this class never fills
 * mHeaders.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class getUserNotifyCount extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public HashMap mHeaders;

	/**
	 * The empty override means no custom headers are merged for this request.
	 */
	@Override
	protected void addCustomHeaders(Map headers) {
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}
}
