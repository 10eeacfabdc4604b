/*
 * Describes a GET request that subscribes to one content item. The query string carries the
 * content id and, when present, a verification set; caller-supplied entries are added to the HTTP
 * headers. setRequestParams fills the public fields from a Bundle, including a header map under
 * the key "hesders". getRequestURL builds the query, and addCustomHeaders merges the map into the
 * headers it is given. getPostEntity and getXMLParam both return null. equals and hashCode use all
 * six request fields, the header map included.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class batchSubscribeFascicle extends NativeRequest {

    private static final long serialVersionUID = 1L;
    // 以下为requst参数
    public String contentId; // 内容ID
    public int counter;
    public String simsi;
    public String stoken;
    public String verifyCode;
    public HashMap mHeaders;

    @Override
    protected void addCustomHeaders(Map headers) {
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
    }
    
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
        batchSubscribeFascicle other = (batchSubscribeFascicle) obj;
        if (contentId == null) {
            if (other.contentId != null) {
                return false;
            }
        } else if (!contentId.equals(other.contentId)) {
            return false;
        }
        if (counter != other.counter) {
            return false;
        }
        if (mHeaders == null) {
            if (other.mHeaders != null) {
                return false;
            }
        } else if (!mHeaders.equals(other.mHeaders)) {
            return false;
        }
        if (simsi == null) {
            if (other.simsi != null) {
                return false;
            }
        } else if (!simsi.equals(other.simsi)) {
            return false;
        }
        if (stoken == null) {
            if (other.stoken != null) {
                return false;
            }
        } else if (!stoken.equals(other.stoken)) {
            return false;
        }
        if (verifyCode == null) {
            if (other.verifyCode != null) {
                return false;
            }
        } else if (!verifyCode.equals(other.verifyCode)) {
            return false;
        }
        return true;
    }

    @Override
    public String getPostEntity() {
        return null;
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
        String str = new String("");

        if (contentId != null) {
            str += "&contentId=" + contentId;
        }
        
        // The four verification parameters are added together, and only when both simsi and stoken
        // are set. If either is null, only contentId is sent. For example, contentId 9, counter 1,
        // simsi a, stoken b and verifyCode c give
        // ?contentId=9&counter=1&simsi=a&stoken=b&verifyCode=c.
        if(simsi!=null&&stoken!=null){
            str += "&counter=" + counter;
            str += "&simsi=" + simsi;
            str += "&stoken=" + stoken;
            str += "&verifyCode=" + verifyCode;
        }
        // Turns the first '&' into '?'. With no contentId and no credentials the result is the
        // empty string.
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
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        // counter enters the hash directly, while each nullable field adds 0 when null, mirroring
        // the field-by-field checks in equals.
        result = prime * result + counter;
        result = prime * result + ((mHeaders == null) ? 0 : mHeaders.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        return result;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        this.contentId = bundle.getString("contentId");
        this.counter = bundle.getInt("counter");
        this.simsi = bundle.getString("simsi");
        this.stoken = bundle.getString("stoken");
        this.verifyCode = bundle.getString("verifyCode");
        // A missing "hesders" entry leaves mHeaders null, so no extra headers are added. A value
        // that is not a HashMap fails the cast.
        this.mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

}
