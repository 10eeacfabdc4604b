/*
 * GET request for one order, keyed by orderId. setRequestParams reads "orderId" from the Bundle,
 * and getRequestURL sends it as the only query parameter. equals and hashCode both depend only on
 * that field, so equal requests hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBookOrderInfo extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	
	public String orderId;

    @Override
    public int hashCode()
    {
        // A null orderId hashes to 0, which matches equals treating two nulls as equal.
        return (orderId == null) ? 0 : orderId.hashCode();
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
        getBookOrderInfo other = (getBookOrderInfo) obj;
        if (orderId == null)
        {
            if (other.orderId != null)
                return false;
        }
        else if (!orderId.equals(other.orderId))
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
        orderId = aData.getString("orderId");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = new String("");
        if (null != orderId)
        {
            strUrl += "&orderId=" + orderId;
        }
        // Example: orderId "A1" gives "&orderId=A1", then "?orderId=A1". A null orderId returns
        // "".
        strUrl = strUrl.replaceFirst("&", "?");
        return strUrl;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

}
