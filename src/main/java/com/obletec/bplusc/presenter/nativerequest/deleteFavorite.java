/*
 * Models a delete-favorite call as an HTTP GET. The content id goes in the query string, and an
 * encoded user number from LoginModel is added as a custom header. setRequestParams supplies the
 * id, getRequestURL and addCustomHeaders use it and the login state when the request is sent, and
 * equals and hashCode compare mHeaders and contentId.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Delete favorite request, will be send to server.<br>
 */
public class deleteFavorite extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String contentId;

    /**
     * A raw HashMap that takes part in equals and hashCode but is not written by any method here.
     */
    public HashMap mHeaders;

    /**
     * Adds the current user's encoded number as the "x-obletec-msisdn" header. When LoginModel
     * returns null, the header is left out rather than sent empty.
     */
    @Override
    protected void addCustomHeaders(Map header) {
        // 取当前用户号码编码
        String encodeMsisdn = LoginModel.obtainInstance(HttpUtils.getContext()).getEncodedMsisdn();
        if (encodeMsisdn != null) {
            header.put("x-obletec-msisdn", encodeMsisdn);
        }
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        // A null contentId gives the empty string, so the method then returns "" with no '?'. For
        // "77", the result is "?contentId=77".
        String _URL = (contentId != null) ? "&contentId=" + contentId : "";

        // 只截取第一个?为开头，第二以及之后的&，转换为&
        return _URL.replaceFirst("&", "?");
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
     * Combines mHeaders and contentId with the 31-multiplier scheme, using 0 for a null value, so
     * that it agrees with equals, which compares the same two fields.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mHeaders == null) ? 0 : mHeaders.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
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
        deleteFavorite other = (deleteFavorite) obj;
        if (mHeaders == null) {
            if (other.mHeaders != null)
                return false;
        } else if (!mHeaders.equals(other.mHeaders))
            return false;

        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;

        return true;
    }

    @Override
    public void setRequestParams(Bundle params) {
        // Reads the key spelled "contentID", with a capital D, so a Bundle keyed "contentId"
        // leaves the field null.
        contentId = params.getString("contentID");
    }

}
