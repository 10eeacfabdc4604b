/*
 * Builds a verifications lookup sent as a generalized HTTP POST. setRequestParams copies the type
 * and contentId strings out of a Bundle, and getXMLParam later wraps them in a GetVerificationsReq
 * element inside Request, so the parameters must be set before the XML is built. equals and
 * hashCode compare the same two fields, so two lookups for the same pair count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getVerifications extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String type;

    public String contentId;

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
        // Bundle.getString returns null for a missing key, and getXMLParam then writes that field
        // as the text null.
        type = bundle.getString("type");
        contentId = bundle.getString("contentId");
    }

    @Override
    public String getXMLParam() {
    	// The 2000-character starting capacity only sizes the buffer. Both values are appended as
    	// stored, with no escaping.
    	StringBuilder strBuilder = new StringBuilder(2000);
    	strBuilder.append("<Request>");
    	strBuilder.append("<GetVerificationsReq>");
    	strBuilder.append("<type>").append(type).append("</type>");
    	strBuilder.append("<contentId>").append(contentId).append("</contentId>");
    	strBuilder.append("</GetVerificationsReq>");
    	strBuilder.append("</Request>");
    	return strBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash runs over contentId and then type, the same fields equals compares. With both
        // null the result is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        getVerifications other = (getVerifications) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        return true;
    }

}
