/*
 * Models a delete-bookmark call as an HTTP GET. The one bookmark id, read from the Bundle key
 * "bookmarkId", becomes the query string returned by getRequestURL, and it is also the only value
 * used by equals and hashCode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class deleteBookmark extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String mBookmarkId;

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    /**
     * Each parameter is appended with a leading '&', and then the first '&' becomes '?'. For id
     * "42", the result is "?bookmarkId=42"; with a null id, the result is the empty string.
     */
    @Override
    public String getRequestURL() {
        
        StringBuilder b = new StringBuilder(30);

        if (mBookmarkId != null)
        {
            b.append("&bookmarkId=");
            b.append(mBookmarkId);
        }

        return b.toString().replaceFirst("&", "?");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((mBookmarkId == null) ? 0 : mBookmarkId
                        .hashCode());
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
        deleteBookmark other = (deleteBookmark) obj;
        if (mBookmarkId == null) {
            if (other.mBookmarkId != null)
                return false;
        } else if (!mBookmarkId.equals(other.mBookmarkId))
            return false;
        return true;
    }

    @Override
    public void setRequestParams(Bundle params) {
        // The Bundle key is "bookmarkId", not the field name. A missing key sets mBookmarkId to
        // null, so getRequestURL returns an empty query.
        mBookmarkId = params.getString("bookmarkId");
    }

}
