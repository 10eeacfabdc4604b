/*
 * Builds an HTTP GET request filtered by cpId, provinceId and cityId, each read from the bundle as
 * a string that may be null. getRequestURL turns whichever fields are present into a query suffix
 * in a fixed order. equals and hashCode compare all three fields, and a null matches only null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getRecepterInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String cpId;

	public String provinceId;

	public String cityId;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {

		cpId = params.getString("cpId");

		provinceId = params.getString("provinceId");

		cityId = params.getString("cityId");

	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		// Each present field adds "&name=value" and an absent one adds nothing, so any subset of
		// the three may appear.
		if (cpId != null) {
			sb.append("&cpId");
			sb.append("=");
			sb.append(cpId);
		}
		if (provinceId != null) {
			sb.append("&provinceId");
			sb.append("=");
			sb.append(provinceId);
		}
		if (cityId != null) {
			sb.append("&cityId");
			sb.append("=");
			sb.append(cityId);
		}

		// Only the first '&' turns into '?': cpId "a" and cityId "c" with no province give
		// "?cpId=a&cityId=c". If all three are null the result is an empty string.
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
		getRecepterInfo other = (getRecepterInfo) o;
		if (cpId == null) {
			if (other.cpId != null) {
				return false;
			}
		} else if (!cpId.equals(other.cpId)) {
			return false;
		}
		if (provinceId == null) {
			if (other.provinceId != null) {
				return false;
			}
		} else if (!provinceId.equals(other.provinceId)) {
			return false;
		}
		if (cityId == null) {
			if (other.cityId != null) {
				return false;
			}
		} else if (!cityId.equals(other.cityId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Each field folds in as 31 times the running value plus its hash, with a null adding 0,
		// so the cp, province, city order shapes the result.
		result = 31 * result + (cpId == null ? 0 : cpId.hashCode());
		result = 31 * result + (provinceId == null ? 0 : provinceId.hashCode());
		result = 31 * result + (cityId == null ? 0 : cityId.hashCode());
		return result;
	}

}
