/*
 * GET request for the items of one block. setRequestParams reads blockId, start and count, and
 * getRequestURL turns them into a query string. Each parameter is added with a leading '&', and
 * the first '&' is then changed to '?'. equals and hashCode both use the same three fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBlockContent extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String blockId;

    public int count;

    public int start;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getBlockContent other = (getBlockContent) obj;
        if (blockId == null)
        {
            if (other.blockId != null)
                return false;
        }
        else if (!blockId.equals(other.blockId))
            return false;
        if (count != other.count)
            return false;
        if (start != other.start)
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
        blockId = aData.getString("blockId");
        // getInt returns 0 for a missing key, so an absent start or count is sent as 0; only the
        // value -1 leaves it out.
        start = aData.getInt("start");
        count = aData.getInt("count");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = "";
        if (null != blockId)
        {
            strUrl += "&blockId=" + blockId;
        }
        // -1 marks start or count as unset, and that parameter is then skipped.
        if (-1 != start)
        {
            strUrl += "&start=" + start;
        }
        if (-1 != count)
        {
            strUrl += "&count=" + count;
        }
        // Example: blockId "7", start 0 and count 10 give "&blockId=7&start=0&count=10", then
        // "?blockId=7&start=0&count=10". With nothing set, the string stays empty and replaceFirst
        // changes nothing.
        strUrl = strUrl.replaceFirst("&", "?");
        return strUrl;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
        result = prime * result + count;
        result = prime * result + start;
        return result;
    }

}
