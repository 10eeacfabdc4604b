/*
 * A stateless request stub: every getter, including the HTTP method, returns null, and
 * setRequestParams ignores its Bundle. Only identity counts for equality, unlike the stateless
 * unbindPayMsisdn, which treats all its instances as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class unbookUpdate extends NativeRequest {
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
	public void setRequestParams(Bundle param) {
	}

	@Override
	public HttpMethod getRequestType() {
		return null;
	}

	@Override
	public String getXMLParam() {
		return null;
	}
	
	/**
	 * This returns true only for the same instance, and false for every other argument.
	 */
	@Override
	public boolean equals (Object obj)
	{
		return this == obj;
	}

}
