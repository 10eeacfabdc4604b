/*
 * Describes one GET request whose parameters travel in the query string. setRequestParams copies
 * eleven values and an optional header map out of a Bundle, getRequestURL turns them into a query
 * string, and addCustomHeaders merges the stored headers into the outgoing request.
 * setRequestParams must run before the other methods, because until then every field is null and
 * counter is 0. equals and hashCode compare the same eleven request fields and leave mHeaders out,
 * so two requests that differ only in headers count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.reader.comic.ComicReader;

import java.util.HashMap;
import java.util.Map;

public class subscribeContent4 extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public String productId;
	public String contentId;
	public String chapterId;
	public String parameters;
	public String version;
	public String versionCartoon;
	public String catalogId;
	public String simsi;
	public String stoken;
	public int counter;
	public String verifyCode;

	/**
	 * Extra HTTP headers read from the Bundle key "hesders"; they stay null when that key is
	 * absent, and then no headers are added.
	 */
	public HashMap mHeaders;

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	/**
	 * Every key is always emitted in a fixed order, except versionCartoon. With all fields null
	 * and counter 0 the result is
	 * "?productId=&contentId=&chapterId=&parameters=&version=1.0&catalogId=&counter=0&simsi=&stoken=&verifyCode=".
	 */
	@Override
	public String getRequestURL() {
		StringBuffer url = new StringBuffer();
		url.append("?productId=").append(productId == null ? "" : productId);
		url.append("&contentId=").append(contentId == null ? "" : contentId);
		url.append("&chapterId=").append(chapterId == null ? "" : chapterId);
		url.append("&parameters=").append(parameters == null ? "" : parameters);
		url.append("&version=").append(version == null ? "1.0" : version);
		// The versionCartoon key comes from the static ComicReader.cartoonVersion, not from this
		// object's versionCartoon field. It is present only when that shared value is non-null,
		// and then it sits between version and catalogId.
		if (ComicReader.cartoonVersion != null)
		{
			url.append("&versionCartoon=").append(ComicReader.cartoonVersion);
		}
		url.append("&catalogId=").append(catalogId == null ? "" : catalogId);
		url.append("&counter=").append(counter);
		url.append("&simsi=").append(simsi == null ? "" : simsi);
		url.append("&stoken=").append(stoken == null ? "" : stoken);
		url.append("&verifyCode=").append(verifyCode == null ? "" : verifyCode);

		return url.toString();
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public void setRequestParams(Bundle param) {
		// Bundle.getString returns null for a missing key; getRequestURL then writes an empty
		// value, or "1.0" for version.
		this.productId = param.getString("productId");
		this.contentId = param.getString("contentId");
		this.chapterId = param.getString("chapterId");
		this.parameters = param.getString("parameters");
		this.version = param.getString("version");
		this.versionCartoon = param.getString("versionCartoon");
		this.catalogId = param.getString("catalogId");
		this.simsi = param.getString("simsi");
		this.stoken = param.getString("stoken");
		// getInt yields 0 when "counter" is absent, so a missing counter and an explicit 0 look
		// the same in the URL and in equals.
		this.counter = param.getInt("counter");
		this.verifyCode = param.getString("verifyCode");

		this.mHeaders = (HashMap) param.getSerializable("hesders");
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	protected void addCustomHeaders(Map requestHeaders) {
		// The null check covers a Bundle without "hesders". putAll replaces any entry with the
		// same key already in requestHeaders, so these values take precedence over ones put there
		// before.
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
		// Uses the usual multiply-by-31 scheme over the same eleven fields that equals compares,
		// with a null field contributing 0. The int arithmetic may overflow and wrap, which does
		// not matter for hashing.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + counter;
		result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
		result = prime * result + ((productId == null) ? 0 : productId.hashCode());
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
		result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + ((versionCartoon == null) ? 0 : versionCartoon.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Fields are checked in the same order as in hashCode, a null field matches only null, and
		// the first mismatch returns false.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means an instance of a subclass is never
		// equal to an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		subscribeContent4 other = (subscribeContent4) obj;
		if (catalogId == null) {
			if (other.catalogId != null)
				return false;
		} else if (!catalogId.equals(other.catalogId))
			return false;
		if (chapterId == null) {
			if (other.chapterId != null)
				return false;
		} else if (!chapterId.equals(other.chapterId))
			return false;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (counter != other.counter)
			return false;
		if (parameters == null) {
			if (other.parameters != null)
				return false;
		} else if (!parameters.equals(other.parameters))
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
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		if (versionCartoon == null) {
			if (other.versionCartoon != null)
				return false;
		} else if (!versionCartoon.equals(other.versionCartoon))
			return false;
		return true;
	}

}
