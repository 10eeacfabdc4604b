/*
 * Builds an HTTP GET request for one stored address, identified by the addressId taken from the
 * bundle. getRequestURL renders that id as a query suffix, and equals and hashCode depend only on
 * it.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getUserAddressInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String addressId;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		addressId = params.getString("addressId");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		if (addressId != null) {
			sb.append("&addressId");
			sb.append("=");
			sb.append(addressId);
		}

		// The leading '&' becomes '?', giving "?addressId=5" for id "5". When no id was set the
		// suffix is empty.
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
		getUserAddressInfo other = (getUserAddressInfo) o;
		if (addressId == null) {
			if (other.addressId != null) {
				return false;
			}
		} else if (!addressId.equals(other.addressId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Returns the id's own hash, or 0 for null, which matches equals treating two null ids as
		// equal.
		return addressId == null ? 0 : addressId.hashCode();
	}

}
