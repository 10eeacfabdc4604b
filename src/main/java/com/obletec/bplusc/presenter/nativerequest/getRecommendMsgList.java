/*
 * Builds an HTTP GET request that carries a timestamp and a recommendation type, both read from
 * the bundle. addCustomHeaders is overridden with an empty body, so this request contributes no
 * extra headers. Its URL always holds both parameters, and equals and hashCode compare the same
 * two fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.Map;

public class getRecommendMsgList extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String timestamp;

	public String recommendType;

	@Override
	protected void addCustomHeaders(Map headers) {
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		timestamp = params.getString("timestamp");

		recommendType = params.getString("recommendType");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		// Both parameters are written every time in this order, with the '?' written directly, so
		// no '&' needs rewriting. Timestamp "t1" and type "2" give
		// "?timestamp=t1&recommendType=2".
		sb.append("?timestamp=" + timestamp);

		sb.append("&recommendType=" + recommendType);

		return sb.toString();
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((recommendType == null) ? 0 : recommendType.hashCode());
		result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// instanceof also accepts subclasses, where the other requests here compare exact classes
		// with getClass.
		if (!(o instanceof getRecommendMsgList)) {
			return false;
		}
		getRecommendMsgList other = (getRecommendMsgList) o;
		if (recommendType == null) {
			if (other.recommendType != null) {
				return false;
			}
		} else if (!recommendType.equals(other.recommendType)) {
			return false;
		}
		if (timestamp == null) {
			if (other.timestamp != null) {
				return false;
			}
		} else if (!timestamp.equals(other.timestamp)) {
			return false;
		}
		return true;
	}

}
