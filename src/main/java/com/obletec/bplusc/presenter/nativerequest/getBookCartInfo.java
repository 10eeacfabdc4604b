/*
 * GET request filtered by one cpId. setRequestParams reads "cpId" from the Bundle, and
 * getRequestURL turns it into a one-parameter query string. equals compares that field alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBookCartInfo extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	public String cpId;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Same class and equal cpId make two requests equal; two null cpIds also match.
        getBookCartInfo other = (getBookCartInfo) obj;
        if (cpId == null)
        {
            if (other.cpId != null)
                return false;
        }
        else if (!cpId.equals(other.cpId))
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
        return HttpMethod.HTTP_GET;
    }

    @Override
    public void setRequestParams(Bundle aData)
    {
        cpId = aData.getString("cpId");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = new String("");
        if (null != cpId)
        {
            strUrl += "&cpId=" + cpId;
        }
        // Example: cpId "5" gives "&cpId=5", then "?cpId=5". A null cpId leaves an empty string,
        // and replaceFirst keeps it empty.
        strUrl = strUrl.replaceFirst("&", "?");
        return strUrl;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

}
