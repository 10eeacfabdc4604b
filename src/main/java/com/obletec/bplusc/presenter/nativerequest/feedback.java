/*
 * Builds a POST feedback request. setRequestParams takes the user's text from the Bundle's
 * "content" key, and getXMLParam wraps it, escaped, in a FeedbackReq XML body with a fixed type of
 * 1. getRequestURL adds no query string, so the body carries all the data.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class feedback extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	public String content;

    /**
     * Equal only to another feedback with equal content; two null contents also count as equal.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        feedback other = (feedback) obj;
        if (content == null)
        {
            if (other.content != null)
                return false;
        }
        else if (!content.equals(other.content))
            return false;
        return true;
    }

    @Override
    public DownloadType getRequestMsgType()
    {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public void setRequestParams(Bundle aData)
    {
        content = aData.getString("content");
    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    public String getXMLParam()
    {
    	// Example: content "a<b" produces "<content>a&lt;b</content>". A null content makes
    	// escapeXml return null, and concatenation writes the text "null".
    	String xml = "<Request><FeedbackReq><content>" + escapeXml(content) + "</content><type>1</type></FeedbackReq></Request>";
        return xml;
    }

    // Escapes markup characters so the user's text cannot change the request structure
    private static String escapeXml(String text)
    {
        if (text == null)
            return null;
        // '&' must be replaced first. Doing it later would turn the '&' of "&lt;" and "&gt;" into
        // "&amp;lt;" and "&amp;gt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
