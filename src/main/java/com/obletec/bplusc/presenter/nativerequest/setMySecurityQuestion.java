/*
 * Builds a POST request whose XML SetMySecurityQuestionReq body carries a question and its answer,
 * both XML-escaped. setRequestParams loads the two strings and an optional header map from a
 * Bundle, and addCustomHeaders merges that map into the outgoing headers. equals and hashCode use
 * only question and answer, not the headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class setMySecurityQuestion extends NativeRequest
{

    private static final long serialVersionUID = 1L;
    public String question;
    public String answer;
    /**
     * Headers come from the Bundle key "hesders"; when the map is null, addCustomHeaders adds
     * nothing.
     */
    public HashMap mHeaders;

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xmlContent = new StringBuilder();

        xmlContent.append("<Request>");
        xmlContent.append("<SetMySecurityQuestionReq>");

        xmlContent.append("<question>");
        // A null question or answer becomes the text null through the String-typed ternary;
        // otherwise the value is escaped.
        xmlContent.append(question == null ? null : StringUtils.escapeXml(question));
        xmlContent.append("</question>");

        xmlContent.append("<answer>");
        xmlContent.append(answer == null ? null : StringUtils.escapeXml(answer));
        xmlContent.append("</answer>");

        xmlContent.append("</SetMySecurityQuestionReq>");
        xmlContent.append("</Request>");

        return xmlContent.toString();
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadType getRequestMsgType()
    {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll replaces entries in headers that have the same key as one in mHeaders.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }

    @Override
    public void setRequestParams(Bundle params)
    {
        this.question = params.getString("question");
        this.answer = params.getString("answer");

        // A missing key yields null; a non-HashMap Serializable makes the cast throw
        // ClassCastException.
        mHeaders = (HashMap) params.getSerializable("hesders");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // answer is folded before question; with both null the result is 31*31 = 961.
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result
                + ((question == null) ? 0 : question.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        setMySecurityQuestion other = (setMySecurityQuestion) obj;
        if (answer == null)
        {
            if (other.answer != null)
                return false;
        }
        else if (!answer.equals(other.answer))
            return false;
        if (question == null)
        {
            if (other.question != null)
                return false;
        }
        else if (!question.equals(other.question))
            return false;
        return true;
    }

}
