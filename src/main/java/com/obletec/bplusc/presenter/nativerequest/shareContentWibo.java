/*
 * Builds a POST request whose XML ShareRequest body carries contentID, a content text and
 * weiboList. setRequestParams fills the three fields from a Bundle, and getXMLParam writes them in
 * that order. equals compares the same three fields using an exact class match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class shareContentWibo extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public String contentID;
    public String content;
    public String weiboList;

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        // 2000 is only the starting capacity of the builder.
        StringBuilder xmlContent = new StringBuilder(2000);
        xmlContent.append("<Request>");
        {
            xmlContent.append("<ShareRequest>");
            {
                xmlContent.append("<contentID>");
                xmlContent.append(contentID);
                xmlContent.append("</contentID>");
                
                xmlContent.append("<content>");
                // Only content goes through StringUtils.escapeXml. contentID and weiboList are
                // appended as given, and a null one becomes the text null.
                xmlContent.append(StringUtils.escapeXml(content));
                xmlContent.append("</content>");
                
                xmlContent.append("<weiboList>");
                xmlContent.append(weiboList);
                xmlContent.append("</weiboList>");
                
            }
            xmlContent.append("</ShareRequest>");
        }
        xmlContent.append("</Request>");
        return xmlContent.toString();
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadType getRequestMsgType()
    {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public void setRequestParams(Bundle params)
    {
        // Bundle.getString returns null for any absent key, so unset fields stay null.
        this.contentID = params.getString("contentID");
        this.content = params.getString("content");
        this.weiboList = params.getString("weiboList");
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals this one.
        if (getClass() != obj.getClass())
            return false;
        shareContentWibo other = (shareContentWibo) obj;
        if (contentID == null)
        {
            if (other.contentID != null)
                return false;
        }
        else if (!contentID.equals(other.contentID))
            return false;
        if (content == null)
        {
            if (other.content != null)
                return false;
        }
        else if (!content.equals(other.content))
            return false;
        if (weiboList == null)
        {
            if (other.weiboList != null)
                return false;
        }
        else if (!weiboList.equals(other.weiboList))
            return false;
        return true;
    }

}
