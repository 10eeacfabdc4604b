/*
 * Describes a GET request with no parameters: the URL and the XML body are null, and
 * setRequestParams reads nothing from its Bundle.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class clearUserCart extends NativeRequest {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object obj) {
        // Every comparison returns false, even with itself, so each instance counts as distinct
        // from all others.
        return false;
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
    }

    @Override
    public String getXMLParam() {
        return null;
    }
}
