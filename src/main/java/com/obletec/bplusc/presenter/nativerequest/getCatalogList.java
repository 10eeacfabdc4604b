/*
 * GET request for the catalog list. Its timestamp and channelID are public fields assigned
 * directly, since setRequestParams ignores the Bundle. getRequestURL adds each non-null field to
 * the query string.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getCatalogList extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String timestamp;

    public String channelID;

    @Override
    public boolean equals(Object obj)
    {
        // Returns false for every argument, this object included.
        return false;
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
    }

    @Override
    public String getRequestURL()
    {
        StringBuffer strBuffer = new StringBuffer();
        if (timestamp != null)
        {
            strBuffer.append("?timestamp=");
            strBuffer.append(timestamp);
        }
        if (channelID != null)
        {
            // Uses '?' when timestamp was not written, so channelID alone gives "?channelID=x" and
            // both give "?timestamp=t&channelID=x". With neither set, the result is "".
            strBuffer.append(strBuffer.length() == 0 ? "?channelID=" : "&channelID=");
            strBuffer.append(channelID);
        }
        return strBuffer.toString();
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

}
