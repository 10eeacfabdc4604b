/*
 * Builds an HTTP GET request that pages through user notes, using the noteCount, start and count
 * ints from the bundle. getRequestURL writes only values that differ from their skip markers: 0
 * for noteCount and -1 for the other two. equals and hashCode compare all three ints.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getUserNotes extends NativeRequest {
	public int noteCount;

	public int start;

	public int count;

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// Missing keys read as 0, so noteCount is then skipped while start and count are sent as
		// 0.
		noteCount = params.getInt("noteCount");
		count = params.getInt("count");
		start = params.getInt("start");		
	}

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		StringBuffer sb = new StringBuffer();

		// noteCount is the only parameter written with '?', so it must stay first for the query to
		// open correctly when it is present.
		if (noteCount != 0) {
			sb.append("?noteCount="+noteCount);
		}
		if (start != -1) {
			sb.append("&start="+start);
		}
		if (count != -1) {
			sb.append("&count="+count);
		}

		// noteCount 5, start 0 and count 20 give "?noteCount=5&start=0&count=20". A value of -1
		// drops start or count; without noteCount the first parameter still opens with '?'.
		return sb.toString().replaceFirst("^&", "?");
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	private static final long serialVersionUID = 1L;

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
		getUserNotes other = (getUserNotes) o;
		if (this.noteCount != other.noteCount)
			return false;
		else if (this.count != other.count)
			return false;
		else if (this.start != other.start)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The fold order noteCount, count, start differs from the URL order, which affects only
		// the hash values.
		result = prime * result + noteCount;
		result = prime * result + count;
		result = prime * result + start;
		return result;
	}

}
