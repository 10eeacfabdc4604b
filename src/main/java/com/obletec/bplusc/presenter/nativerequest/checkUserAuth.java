/*
 * Describes a GET request that carries one cpId, read from the Bundle's "cpId" entry and sent as
 * the query string. equals depends on that id alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class checkUserAuth extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String cpId; // 内容提供商ID

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        checkUserAuth other = (checkUserAuth) obj;
        if (cpId == null) {
            if (other.cpId != null) {
                return false;
            }
        } else if (!cpId.equals(other.cpId)) {
            return false;
        }
        return true;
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
        // A cpId of 100 gives ?cpId=100; a null cpId leaves the empty string, since there is no
        // '&' to replace.
        String str = new String("");
        if (cpId != null) {
            str += "&cpId=" + cpId;
        }
       
        str = str.replaceFirst("&", "?");
        return str;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // A missing key leaves cpId null, which produces an empty query.
        this.cpId = bundle.getString("cpId");
    }

}
