/*
 * GET request for one catalog page. setRequestParams reads catalogId and pageId from the Bundle,
 * and getRequestURL sends each non-null value as a query parameter. equals and hashCode use both
 * fields. getCustomSuffix returns catalogId.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getCatalogInfo extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String catalogId;

    public String pageId;

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getCatalogInfo other = (getCatalogInfo) obj;
        // Both fields must match, with null equal only to null.
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (pageId == null)
        {
            if (other.pageId != null)
                return false;
        }
        else if (!pageId.equals(other.pageId))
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
        pageId = aData.getString("pageId");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = "";
        if (null != catalogId)
        {
            strUrl += "&catalogId=" + catalogId;
        }
        if (null != pageId)
        {
            strUrl += "&pageId=" + pageId;
        }
        // Example: catalogId "3" and pageId "2" give "&catalogId=3&pageId=2", then
        // "?catalogId=3&pageId=2". With only pageId set, the result is "?pageId=2".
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
        // A null field adds 0, matching equals treating two nulls as equal.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((pageId == null) ? 0 : pageId.hashCode());
        return result;
    }

    /**
     * Reuses catalogId as the custom suffix, so the suffix is null when no catalogId was given.
     */
    @Override
    public String getCustomSuffix()
    {
        return catalogId;
    }
}
