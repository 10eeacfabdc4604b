/*
 * Builds an HTTP GET request that lists addresses for the cpId read from the bundle. getRequestURL
 * turns that id into a query suffix, and equals and hashCode use it alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getUserAddressList extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String cpId;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {

		cpId = params.getString("cpId");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		if (cpId != null) {
			sb.append("&cpId");
			sb.append("=");
			sb.append(cpId);
		}

		// Only one parameter can appear, so the result is either "?cpId=" followed by the id or,
		// with no id, the empty string.
		return sb.toString().replaceFirst("&", "?");
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		getUserAddressList other = (getUserAddressList) o;
		if (cpId == null) {
			if (other.cpId != null) {
				return false;
			}
		} else if (!cpId.equals(other.cpId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids, including two nulls, give the same hash.
		return cpId == null ? 0 : cpId.hashCode();
	}

}
