/*
 * Builds an HTTP GET request that locates a chapter by catalog, content and chapter ids taken from
 * the bundle. getRequestURL lists the ids that are present and always adds formatType=0, and
 * getPostEntity returns null. equals and hashCode cover the three ids but not the fixed format
 * value.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getReloadChapterInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String catalogId;

	public String contentId;

	public String chapterId;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		catalogId = params.getString("catalogId");

		contentId = params.getString("contentId");

		chapterId = params.getString("chapterId");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		// Ids are appended in catalog, content, chapter order, and each is skipped when null.
		if (catalogId != null) {
			sb.append("&catalogId");
			sb.append("=");
			sb.append(catalogId);
		}

		if (contentId != null) {
			sb.append("&contentId");
			sb.append("=");
			sb.append(contentId);
		}

		if (chapterId != null) {
			sb.append("&chapterId");
			sb.append("=");
			sb.append(chapterId);
		}
		
		// formatType is written every time, so the query is never empty: with all ids null,
		// "&formatType=0" becomes "?formatType=0".
		sb.append("&formatType");
		sb.append("=");
		sb.append(0);

		// For catalog "1", content "2" and chapter "3" the result is
		// "?catalogId=1&contentId=2&chapterId=3&formatType=0".
		return sb.toString().replaceFirst("&", "?");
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
		// The constant formatType is left out of the hash because it never differs between
		// instances.
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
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
		getReloadChapterInfo other = (getReloadChapterInfo) o;
		if (catalogId == null) {
			if (other.catalogId != null) {
				return false;
			}
		} else if (!catalogId.equals(other.catalogId)) {
			return false;
		}
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		if (chapterId == null) {
			if (other.chapterId != null) {
				return false;
			}
		} else if (!chapterId.equals(other.chapterId)) {
			return false;
		}
		return true;
	}

}
