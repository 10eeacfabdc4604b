/*
 * Describes a GET request whose only parameter, type, is read from a Bundle and sent as the query
 * string. equals and hashCode depend on type alone, so requests with the same type are
 * interchangeable as keys.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class bindWeibo extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String type;

    @Override
    public int hashCode() {
        // The hash is type's own hash, or 0 when type is null, which matches equals treating two
        // null types as equal.
        return (type == null) ? 0 : type.hashCode();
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
        bindWeibo other = (bindWeibo) obj;
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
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
        // A type of 2 gives ?type=2; a null type leaves the empty string, since there is no '&' to
        // replace.
        String str = new String("");
        if (type != null) {
            str += "&type=" + type;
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
        this.type = bundle.getString("type");
    }

}
