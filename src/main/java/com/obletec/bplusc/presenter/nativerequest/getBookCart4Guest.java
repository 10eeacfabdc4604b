/*
 * POST request whose body is a string supplied by the caller. setRequestParams stores the Bundle's
 * "content" value, getXMLParam returns it unchanged and getRequestURL adds no query string.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBookCart4Guest extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	public String content;

    /**
     * Equal only to another instance of the same class with equal content; two null contents also
     * match.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getBookCart4Guest other = ( getBookCart4Guest ) obj;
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

    @Override
    public String getXMLParam()
    {
        // Returned as is, with no escaping, so the caller must supply the complete body.
        return content;
    }

}
