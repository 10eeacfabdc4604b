/*
 * Describes an HTTP GET request of the generalization download type that takes no input.
 * setRequestParams ignores its bundle, and both the URL suffix and the XML parameter are null, so
 * this class adds no query string or body of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getPluginList extends NativeRequest {

	private static final long serialVersionUID = 1L;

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

	/**
	 * True only for this same instance.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o;
	}

}
