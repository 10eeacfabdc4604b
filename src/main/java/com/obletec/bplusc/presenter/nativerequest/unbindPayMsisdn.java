/*
 * Represents a parameterless GET request: there is no URL suffix and no XML body, and
 * setRequestParams ignores its Bundle, so every instance is interchangeable.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class unbindPayMsisdn extends NativeRequest {
	private static final long serialVersionUID = 1L;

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
	public void setRequestParams(Bundle param) {
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	/**
	 * A constant hash matches equals returning true for every instance of this class.
	 */
	@Override
	public int hashCode() {
		return 31;
	}

	@Override
	public boolean equals(Object obj) {
		// Any two instances are equal because the class holds no state. The getClass check
		// excludes subclasses, and null gives false.
		return obj != null && getClass() == obj.getClass();
	}
}
