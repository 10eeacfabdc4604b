/*
 * Builds a PresentBookReqReq request for one content item addressed to an msisdn, sent as a
 * generalized HTTP POST. It can also carry a message and a group of counter, simsi and stoken.
 * setRequestParams fills all six fields from a Bundle. getXMLParam always writes contentId and
 * msisdn, adds the message only when it is present, and adds the last group only when both simsi
 * and stoken are present. equals compares all six fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

public class presentBook extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * contentId and msisdn are always written; a null one appears in the body as the text null.
     */
    public String contentId;

    public String msisdn;

    public String message;

    public int counter;

    public String simsi;

    public String stoken;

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
    public void setRequestParams(Bundle bundle) {
        contentId = bundle.getString("contentId");
        msisdn = bundle.getString("msisdn");
        message = bundle.getString("message");
        // getInt returns 0 for a missing counter, and that 0 is sent whenever simsi and stoken are
        // both set.
        counter = bundle.getInt("counter");
        simsi = bundle.getString("simsi");
        stoken = bundle.getString("stoken");
    }

    @Override
    public String getXMLParam() {
        StringBuilder strBuilder = new StringBuilder(2000);
        strBuilder.append("<Request>");
        strBuilder.append("<PresentBookReqReq>");
        strBuilder.append("<contentId>");
        strBuilder.append(contentId);
        strBuilder.append("</contentId>");
        strBuilder.append("<msisdn>");
        strBuilder.append(msisdn);
        strBuilder.append("</msisdn>");
        // Only the message is escaped; contentId, msisdn, simsi and stoken are appended exactly as
        // stored.
        if (message != null) {
            strBuilder.append("<message>");
            strBuilder.append(StringUtils.escape(message));
            strBuilder.append("</message>");
        }
        // The three elements travel as a unit. If either simsi or stoken is null, counter, simsi
        // and stoken are all left out, so simsi set with stoken null sends none of them.
        if ((simsi != null) && (stoken != null)) {
            strBuilder.append("<counter>");
            strBuilder.append(counter);
            strBuilder.append("</counter>");
            strBuilder.append("<simsi>");
            strBuilder.append(simsi);
            strBuilder.append("</simsi>");
            strBuilder.append("<stoken>");
            strBuilder.append(stoken);
            strBuilder.append("</stoken>");
        }
        strBuilder.append("</PresentBookReqReq>");
        strBuilder.append("</Request>");
        return strBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        presentBook other = (presentBook) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (msisdn == null) {
            if (other.msisdn != null)
                return false;
        }
        else if (!msisdn.equals(other.msisdn))
            return false;
        if (message == null) {
            if (other.message != null)
                return false;
        }
        else if (!message.equals(other.message))
            return false;
        // The -1 branch returns the same result as a direct comparison, so counters 0 and -1 still
        // count as different.
        if (counter == -1) {
            if (other.counter != -1)
                return false;
        }
        else if (counter != other.counter)
            return false;
        if (simsi == null) {
            if (other.simsi != null)
                return false;
        }
        else if (!simsi.equals(other.simsi))
            return false;
        if (stoken == null) {
            if (other.stoken != null)
                return false;
        }
        else if (!stoken.equals(other.stoken))
            return false;
        return true;
    }

}
