/*
 * Builds an HTTP GET request with no query, XML body or post entity; its only input is a header
 * map taken from the bundle. addCustomHeaders copies that map into the request headers. equals and
 * hashCode are based on the map's contents.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class getUserInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public HashMap headers;

	@Override
	protected void addCustomHeaders(Map customHeaders) {
		// If the bundle held no map, headers is null and no entries are added.
		if (headers != null)
			customHeaders.putAll(headers);
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		headers = (HashMap) params.getSerializable("hesders");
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
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// HashMap.hashCode sums its entry hashes, so two requests with equal header contents hash
		// alike whatever the insertion order.
		result = prime * result + ((headers == null) ? 0 : headers.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		getUserInfo other = (getUserInfo) o;
		if (headers == null) {
			if (other.headers != null)
				return false;
		} else if (!headers.equals(other.headers))
			return false;
		return true;
	}
}
