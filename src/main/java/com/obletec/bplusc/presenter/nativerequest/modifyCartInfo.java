/*
 * Changes a cart entry with a generalized HTTP GET whose parameters travel in a query string
 * rather than an XML body. setRequestParams copies contentId, count, type and cpId from a Bundle
 * as strings. getRequestURL turns the non-null ones into that query string, and equals and
 * hashCode compare all four fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class modifyCartInfo extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String contentId;

    public String count;

    public String type;

    public String cpId;

    @Override
    public String getRequestURL() {
        // 修改购物车书籍数目
        String url = new String("");
        // Each present field is added with a leading ampersand and null fields are skipped,
        // keeping the fixed order contentId, count, type, cpId.
        if (this.contentId != null) {
            url += "&contentId=" + this.contentId;
        }

        if (this.count != null) {
            url += "&count=" + this.count;
        }

        if (this.type != null) {
            url += "&type=" + this.type;
        }

        if (this.cpId != null) {
            url += "&cpId=" + this.cpId;
        }

        // Turns the first ampersand into the query's question mark. For example, contentId 7 and
        // count 2 give &contentId=7&count=2, which becomes ?contentId=7&count=2. With every field
        // null, the empty string is returned unchanged.
        return url.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam() {
        // Returns null because this request has no XML body; all its parameters go in the query
        // string.
        return null;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        this.contentId = bundle.getString("contentId");
        // count is read as a string, so it goes into the URL exactly as the caller stored it.
        this.count = bundle.getString("count");
        this.type = bundle.getString("type");
        this.cpId = bundle.getString("cpId");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        modifyCartInfo other = (modifyCartInfo) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (count == null) {
            if (other.count != null)
                return false;
        }
        else if (!count.equals(other.count))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        if (cpId == null) {
            if (other.cpId != null)
                return false;
        }
        else if (!cpId.equals(other.cpId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((count == null) ? 0 : count.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((cpId == null) ? 0 : cpId.hashCode());
        return result;
    }
}
