/*
 * Builds an HTTP POST request for a token. Its XML body carries the random and simsi values read
 * from the bundle. The URL suffix and post entity are both null, and equals and hashCode compare
 * the two strings.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getToken extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String random;

	public String simsi;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public void setRequestParams(Bundle params) {
		random = params.getString("random");

		simsi = params.getString("simsi");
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
		// The values are concatenated straight into the markup, so random "r1" and simsi "s1" give
		// "<Request><GetTokenReq><random>r1</random><simsi>s1</simsi></GetTokenReq></Request>".
		return "<Request><GetTokenReq><random>" + random + "</random><simsi>"
				+ simsi + "</simsi></GetTokenReq></Request>";
	}
	
	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A 31-based fold over random, then simsi. Two requests with both fields null hash to 961
		// and compare equal.
		result = prime * result + ((random == null) ? 0 : random.hashCode());
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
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
		if (getClass() != o.getClass()) {
			return false;
		}
		getToken other = (getToken) o;
		if (random == null) {
			if (other.random != null) {
				return false;
			}
		} else if (!random.equals(other.random)) {
			return false;
		}
		if (simsi == null) {
			if (other.simsi != null) {
				return false;
			}
		} else if (!simsi.equals(other.simsi)) {
			return false;
		}
		return true;
	}

}
