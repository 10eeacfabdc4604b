/*
 * GET request for recommendations tied to a catalog and a content item. setRequestParams reads
 * catalogId and contentId from the Bundle. getRequestURL adds each non-null value with a leading
 * '&', then changes the first '&' to '?'. equals and hashCode use the same two fields, so equal
 * requests hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBookRecommendInfo extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String catalogId;

    public String contentId;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getBookRecommendInfo other = (getBookRecommendInfo) obj;
        // Each field must match, with null equal only to null.
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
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
        contentId = aData.getString("contentId");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = "";
        if (null != catalogId)
        {
            strUrl += "&catalogId=" + catalogId;
        }
        if (null != contentId)
        {
            strUrl += "&contentId=" + contentId;
        }
        // Example: catalogId null and contentId "9" give "&contentId=9", then "?contentId=9". With
        // both set, catalogId always comes first: "?catalogId=c&contentId=9".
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
        // Standard 31-multiplier chain over the two fields equals compares; a null field adds 0.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        return result;
    }

}
