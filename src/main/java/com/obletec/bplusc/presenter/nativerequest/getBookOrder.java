/*
 * GET request filtered by order status. setRequestParams reads "status" from the Bundle, and
 * getRequestURL sends it as the only query parameter. equals compares status alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBookOrder extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	public String status;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Same class and equal status make two requests equal; two null statuses also match.
        getBookOrder other = (getBookOrder) obj;
        if (status == null)
        {
            if (other.status != null)
                return false;
        }
        else if (!status.equals(other.status))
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
        status = aData.getString("status");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = new String("");
        if (null != status)
        {
            strUrl += "&status=" + status;
        }
        // Example: status "paid" gives "&status=paid", then "?status=paid". A null status yields
        // "", so no query string is appended.
        strUrl = strUrl.replaceFirst("&", "?");
        return strUrl;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

}
