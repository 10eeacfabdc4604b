/*
 * Builds an HTTP GET request keyed by one content id. setRequestParams copies "contentId" from the
 * bundle, and getRequestURL later reads that field to make a query suffix, so the bundle must be
 * applied first. equals and hashCode compare that id alone, so two requests for the same content
 * match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getPresentBookInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String contentId;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		if (contentId != null) {
			sb.append("&contentId");
			sb.append("=");
			sb.append(contentId);
		}

		// Every parameter is appended with a leading '&', and replacing the first one starts the
		// query: "c1" gives "?contentId=c1", and a null id gives the empty string.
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
		getPresentBookInfo other = (getPresentBookInfo) o;
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return contentId == null ? 0 : contentId.hashCode();
	}

}
