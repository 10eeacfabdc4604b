/*
 * Builds an HTTP GET request for one channel. setRequestParams reads "channelID" from the bundle
 * and getRequestURL renders it as a query suffix. equals and hashCode use only that field, so
 * equal requests also hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getRankMetadata extends NativeRequest {

	private static final long serialVersionUID = 1L;

	// 频道ID
	public String channelID;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		channelID = params.getString("channelID");
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder("");

		if (channelID != null) {
			sb.append("&channelID");
			sb.append("=");
			sb.append(channelID);
		}

		// The first '&' becomes '?', so channel "7" yields "?channelID=7". With no channel nothing
		// is appended and an empty string is returned.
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
		// The hash starts at 1 and is multiplied by 31, as in the usual field hash, so a null
		// channel gives 31.
		result = prime * result + ((channelID == null) ? 0 : channelID.hashCode());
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
		getRankMetadata other = (getRankMetadata) o;
		if (channelID == null) {
			if (other.channelID != null) {
				return false;
			}
		} else if (!channelID.equals(other.channelID)) {
			return false;
		}
		return true;
	}

}
