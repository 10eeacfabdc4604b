/*
 * GET request for one chapter's content. setRequestParams reads catalogId, contentId, chapterId,
 * pageId and blockId from the Bundle. getRequestURL builds a query string from them, and
 * addCustomHeaders adds the login model's encoded msisdn as a header. equals and hashCode cover
 * the same five string fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

public class getChapterInfo extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String blockId;

    public String catalogId;

    public String chapterId;

    public String contentId;

    public String pageId;

    /**
     * Not read by any method in this class; only addCustomHeaders supplies headers here.
     */
    public HashMap mHeaders;

    @Override
    protected void addCustomHeaders(Map aRequestHeaders)
    {
        // The x-obletec-msisdn header is added only when the login model returns a non-null value.
        // With null, no such header is sent.
        LoginModel loginModel = LoginModel.obtainInstance(HttpUtils.getContext());
        
        String x_obletec_msisdn = loginModel.getEncodedMsisdn();
        if(x_obletec_msisdn != null){
            aRequestHeaders.put("x-obletec-msisdn", x_obletec_msisdn);
        }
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
        getChapterInfo other = (getChapterInfo) obj;
        // All five fields must match, with null equal only to null.
        if (blockId == null)
        {
            if (other.blockId != null)
                return false;
        }
        else if (!blockId.equals(other.blockId))
            return false;
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (chapterId == null)
        {
            if (other.chapterId != null)
                return false;
        }
        else if (!chapterId.equals(other.chapterId))
            return false;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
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
        // Each value comes from getString, so a missing key leaves that field null.
        catalogId = aData.getString("catalogId");
        contentId = aData.getString("contentId");
        chapterId = aData.getString("chapterId");
        pageId = aData.getString("pageId");
        blockId = aData.getString("blockId");
    }

    @Override
    public String getRequestURL()
    {
        String strUrl = "";
        // Unlike blockId and formatType below, the first four parameters are added only when
        // non-null.
        if (null != catalogId)
        {
            strUrl += "&catalogId=" + catalogId;
        }
        if (null != contentId)
        {
            strUrl += "&contentId=" + contentId;
        }
        if (null != chapterId)
        {
            strUrl += "&chapterId=" + chapterId;
        }
        if (null != pageId)
        {
            strUrl += "&pageId=" + pageId;
        }
        // blockId and formatType=0 are always appended, so the query is never empty and the first
        // '&' always becomes '?'.
        strUrl += "&blockId=" + blockId;
        strUrl += "&formatType=0";
        // Example: catalogId "1", chapterId "3" and blockId "b" give
        // "?catalogId=1&chapterId=3&blockId=b&formatType=0".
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
        // A 31-multiplier chain over the five fields equals compares, with a null field counted as
        // 0.
        result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((pageId == null) ? 0 : pageId.hashCode());
        return result;
    }

}
