/*
 * Builds an HTTP GET request for a ranking page. Catalog, rank type and rank time come from the
 * bundle as optional strings, and start and count come as ints. getRequestURL writes only the
 * values that are set, treating null strings and -1 ints as absent. equals and hashCode compare
 * all five fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getSpecifiedRank extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String catalogId;

	public String rankType;

	public String rankTime;

	public int start;

	public int count;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		catalogId = params.getString("catalogId");

		rankType = params.getString("rankType");

		rankTime = params.getString("rankTime");

		// Bundle.getInt returns 0 for a missing key, so an absent start or count is sent as 0
		// rather than left out. Callers must store -1 to omit it.
		start = params.getInt("start");

		count = params.getInt("count");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		// The string filters come first, in catalog, type, time order, and each is written only
		// when non-null.
		if (catalogId != null) {
			sb.append("&catalogId");
			sb.append("=");
			sb.append(catalogId);
		}

		if (rankType != null) {
			sb.append("&rankType");
			sb.append("=");
			sb.append(rankType);
		}

		if (rankTime != null) {
			sb.append("&rankTime");
			sb.append("=");
			sb.append(rankTime);
		}

		// -1 leaves the paging parameter out
		if (start != -1) {
			sb.append("&start");
			sb.append("=");
			sb.append(start);
		}

		if (count != -1) {
			sb.append("&count");
			sb.append("=");
			sb.append(count);
		}

		// Catalog "c", start 0 and count 10, with the other strings null, give
		// "?catalogId=c&start=0&count=10". If every value is absent the result is empty.
		return sb.toString().replaceFirst("&", "?");
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		// Fields are mixed in alphabetical rather than declaration order. Changing that order
		// changes hash values but not equality.
		result = prime * result + count;
		result = prime * result + ((rankTime == null) ? 0 : rankTime.hashCode());
		result = prime * result + ((rankType == null) ? 0 : rankType.hashCode());
		result = prime * result + start;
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
		getSpecifiedRank other = (getSpecifiedRank) o;
		if (catalogId == null) {
			if (other.catalogId != null) {
				return false;
			}
		} else if (!catalogId.equals(other.catalogId)) {
			return false;
		}
		if (count != other.count) {
			return false;
		}
		if (rankTime == null) {
			if (other.rankTime != null) {
				return false;
			}
		} else if (!rankTime.equals(other.rankTime)) {
			return false;
		}
		if (rankType == null) {
			if (other.rankType != null) {
				return false;
			}
		} else if (!rankType.equals(other.rankType)) {
			return false;
		}
		if (start != other.start) {
			return false;
		}
		return true;
	}

}
