/*
 * Builds an HTTP POST request for an SMS verification code for the number in payMsisdn.
 * setRequestParams fills that number and a header map from the bundle. addCustomHeaders merges the
 * map into the outgoing headers, and getXMLParam wraps the number in an XML request. equals and
 * hashCode look only at payMsisdn and ignore the headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class getSMSVerifyCode extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String payMsisdn;

	public HashMap mHeaders;

	@Override
	protected void addCustomHeaders(Map headers) {
		// If the bundle held no header map, mHeaders is null and nothing is added. Otherwise its
		// entries go into the given map and replace any keys with the same name.
		if (mHeaders != null)
			headers.putAll(mHeaders);
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public void setRequestParams(Bundle params) {
		payMsisdn = params.getString("payMsisdn");

		// An absent key yields null. A stored value that is not a HashMap makes the cast throw
		// ClassCastException.
		mHeaders = (HashMap) params.getSerializable("hesders");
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
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<Request>");
		stringBuilder.append("<GetSMSVerifyCodeReq>");
		// The number is inserted as given, so "138" gives
		// "<Request><GetSMSVerifyCodeReq><payMsisdn>138</payMsisdn></GetSMSVerifyCodeReq></Request>".
		stringBuilder.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
		stringBuilder.append("</GetSMSVerifyCodeReq>");
		stringBuilder.append("</Request>");
		return stringBuilder.toString();
	}
	
	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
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
		getSMSVerifyCode other = (getSMSVerifyCode) o;
		if (payMsisdn == null) {
			if (other.payMsisdn != null) {
				return false;
			}
		} else if (!payMsisdn.equals(other.payMsisdn)) {
			return false;
		}
		return true;
	}

}
