/*
 * Sends a mark for one piece of content as a generalized HTTP POST. setRequestParams fills the
 * content id, the integer mark and an optional header map from a Bundle. getXMLParam turns the
 * first two into a MarkContentReq body, and addCustomHeaders merges the map into the outgoing
 * headers. Only contentID and mark take part in equals and hashCode, so two requests that differ
 * only in headers count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class markContent extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String contentID; // 内容ID
    public int mark;

    /**
     * Extra headers to send with this request; while it is null, addCustomHeaders adds nothing.
     */
    public HashMap mHeaders = null;

    @Override
    protected void addCustomHeaders(Map headerMap) {
        if (null != mHeaders) {
            // putAll copies every entry, replacing any header of the same name already in
            // headerMap.
            headerMap.putAll(mHeaders);
        }
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getPostEntity() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        contentID = bundle.getString("contentId");
        // getInt yields 0 when the key is absent, so a missing mark is sent as 0.
        mark = bundle.getInt("mark");
        // An absent key leaves mHeaders null. The cast throws ClassCastException if the value
        // under this key is a Serializable other than a HashMap.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    public String getXMLParam() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<Request>");
        strBuilder.append("<MarkContentReq>");
        strBuilder.append("<contentId>").append(contentID).append("</contentId>");
        strBuilder.append("<mark>").append(mark).append("</mark>");
        strBuilder.append("</MarkContentReq>");
        strBuilder.append("</Request>");
        return strBuilder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
        // The int mark joins the hash directly. For example, contentID "a" with mark 3 gives 31 *
        // (31 + 97) + 3 = 3971.
        result = prime * result + mark;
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
        markContent other = (markContent) obj;
        if (contentID == null) {
            if (other.contentID != null)
                return false;
        }
        else if (!contentID.equals(other.contentID))
            return false;
        if (mark != other.mark)
            return false;
        return true;
    }

}
