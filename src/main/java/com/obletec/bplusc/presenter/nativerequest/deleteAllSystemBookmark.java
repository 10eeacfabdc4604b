/*
 * Models a delete-all-system-bookmarks call as an HTTP GET that takes no parameters. It has no
 * fields, builds no URL suffix or body, and ignores the Bundle it is given.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class deleteAllSystemBookmark extends NativeRequest {

    private static final long serialVersionUID = 1L;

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
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    /**
     * The method always returns 31 (31 * 1). This matches equals, under which any two instances
     * are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        return prime * result;
    }

    /**
     * Any non-null object of exactly this class is equal, since there is no state to compare.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public void setRequestParams(Bundle params) {
 
    }

}
