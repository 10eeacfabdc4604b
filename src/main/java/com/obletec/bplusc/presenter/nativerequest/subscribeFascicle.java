/*
 * Builds a GET request whose query string holds only the values that are set. setRequestParams
 * reads them and an optional header map from a Bundle, getRequestURL joins the non-null ones, and
 * addCustomHeaders adds the headers. The counter, simsi, stoken and verifyCode group is sent only
 * as a whole, when both simsi and stoken are present. equals and hashCode use seven fields:
 * contentId, counter, fascicleId, productId, simsi, stoken and verifyCode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class subscribeFascicle extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public String productId;
	public String contentId;
	public String fascicleId;
	public String catalogId;
	public String simsi;
	public String stoken;
	public int counter;
	public String verifyCode;
	public HashMap mHeaders;
	
	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		// Every piece starts with "&", so the string is either empty or begins with the separator
		// that replaceFirst later turns into "?".
		String url = new String("");

		if (productId != null) {
			url += "&productId=" + productId;
		}

		if (contentId != null) {
			url += "&contentId=" + contentId;
		}

		if (fascicleId != null) {
			url += "&fascicleId=" + fascicleId;
		}
		
		// Only simsi and stoken are checked, so a null verifyCode is concatenated as the text
		// "null".
		if (simsi != null && stoken != null) {
			url += "&counter=" + counter;
			url += "&simsi=" + simsi;
			url += "&stoken=" + stoken;
			url += "&verifyCode=" + verifyCode;
		}

		// replaceFirst takes a regex, but "&" has no special meaning in one, so only the leading
		// separator changes. For example, productId "p1" and fascicleId "f2" give
		// "&productId=p1&fascicleId=f2", which becomes "?productId=p1&fascicleId=f2". With nothing
		// set the result stays "".
		url = url.replaceFirst("&", "?");

		return url;
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public void setRequestParams(Bundle param) {
		this.productId = param.getString("productId");
		this.contentId = param.getString("contentId");
		this.fascicleId = param.getString("fascicleId");
		this.catalogId = param.getString("catalogId");
		// counter defaults to 0 when the Bundle has no "counter" entry.
		this.counter = param.getInt("counter");
		this.simsi = param.getString("simsi");
		this.stoken = param.getString("stoken");
		this.verifyCode = param.getString("verifyCode");

		this.mHeaders = (HashMap) param.getSerializable("hesders");
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	protected void addCustomHeaders(Map requestHeaders) {
		// Skipped when the Bundle had no "hesders" entry; otherwise these entries replace any
		// same-named headers already in the map.
		if (mHeaders != null) {
			requestHeaders.putAll(mHeaders);
		}
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + counter;
		result = prime * result + ((fascicleId == null) ? 0 : fascicleId.hashCode());
		result = prime * result + ((productId == null) ? 0 : productId.hashCode());
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
		result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		subscribeFascicle other = (subscribeFascicle) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (counter != other.counter)
			return false;
		if (fascicleId == null) {
			if (other.fascicleId != null)
				return false;
		} else if (!fascicleId.equals(other.fascicleId))
			return false;
		if (productId == null) {
			if (other.productId != null)
				return false;
		} else if (!productId.equals(other.productId))
			return false;
		if (simsi == null) {
			if (other.simsi != null)
				return false;
		} else if (!simsi.equals(other.simsi))
			return false;
		if (stoken == null) {
			if (other.stoken != null)
				return false;
		} else if (!stoken.equals(other.stoken))
			return false;
		if (verifyCode == null) {
			if (other.verifyCode != null)
				return false;
		} else if (!verifyCode.equals(other.verifyCode))
			return false;
		return true;
	}

}
