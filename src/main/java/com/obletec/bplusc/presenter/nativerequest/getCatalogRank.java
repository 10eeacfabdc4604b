/*
 * GET request for a catalog ranking. setRequestParams reads catalogId, count and rankType from the
 * Bundle. getRequestURL adds catalogId and rankType when non-null, and count unless it is -1.
 * equals and hashCode use the same three fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getCatalogRank extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String catalogId;

    public int count;

    public String rankType;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getCatalogRank other = (getCatalogRank) obj;
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (count != other.count)
            return false;
        if (rankType == null)
        {
            if (other.rankType != null)
                return false;
        }
        else if (!rankType.equals(other.rankType))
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
        catalogId = aData.getString("catalogId");
        // getInt returns 0 for a missing "count", so the request then sends count=0; only -1
        // leaves the parameter out.
        count = aData.getInt("count");
        rankType = aData.getString("rankType");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = "";
        if (null != catalogId)
        {
            strUrl += "&catalogId=" + catalogId;
        }
        if (null != rankType)
        {
            strUrl += "&rankType=" + rankType;
        }
        // -1 marks count as unset.
        if (-1 != count)
        {
            strUrl += "&count=" + count;
        }
        // Example: catalogId "5", rankType "week" and count 20 give
        // "?catalogId=5&rankType=week&count=20". With everything unset, the string stays "" and no
        // '?' is added.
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
        // Hashes the fields equals compares, with null strings as 0 and count added directly.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + count;
        result = prime * result + ((rankType == null) ? 0 : rankType.hashCode());
        return result;
    }

}
