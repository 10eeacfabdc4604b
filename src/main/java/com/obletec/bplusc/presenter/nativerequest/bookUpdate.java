/*
 * Describes a GET request about updates for a content item in a catalog, with both ids in the
 * query string and the user's encoded phone number added as a header. setRequestParams reads
 * catalogId and contentId from the Bundle, and getRequestURL turns them into a query.
 * addCustomHeaders asks LoginModel for the encoded number each time headers are built. equals and
 * hashCode use only the two ids.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

public class bookUpdate extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String catalogId;
    public String contentId;
    public HashMap mHeaders;

    @Override
    protected void addCustomHeaders(Map headers) {
        // The number is fetched on every call rather than stored in the request. When
        // getEncodedMsisdn returns null, no x-obletec-msisdn header is added.
        LoginModel mLogin = LoginModel.obtainInstance(HttpUtils.getContext());
        String encodedMsisdn = mLogin.getEncodedMsisdn();
        if (encodedMsisdn != null) {
            headers.put("x-obletec-msisdn", encodedMsisdn);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bookUpdate other = (bookUpdate) obj;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        } else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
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
        // catalogId 1 and contentId 2 give ?catalogId=1&contentId=2; a lone contentId gives
        // ?contentId=2, because the first '&' is the one replaced.
        String str = "";

        if (catalogId != null) {
            str += "&catalogId=" + catalogId;
        }

        if (contentId != null) {
            str += "&contentId=" + contentId;
        }

        // 把最前面的一个‘&’换成 ‘?’
        str = str.replaceFirst("&", "?");
        return str;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two ids that equals compares, counting null as 0.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        return result;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        this.catalogId = bundle.getString("catalogId");
        this.contentId = bundle.getString("contentId"); 
    }

}
