/*
 * Builds a POST request whose XML RecommendedContentReq body carries contentID, chapterID, msisdn,
 * an optional message and weiboList. setRequestParams fills the public fields and an optional
 * header map from a Bundle. getXMLParam turns the strings into the body, and addCustomHeaders
 * merges the map into the outgoing headers. getRequestURL and getPostEntity return null, so the
 * XML from getXMLParam is the only payload this class supplies. equals and hashCode look only at
 * the five string fields, so two requests that differ only in headers count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class recommendedContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public String contentID;
    public String chapterID;
    public String msisdn;
    public String message;
    public String weiboList;
    /**
     * Extra HTTP headers taken from the Bundle key "hesders"; null when that key is absent, and
     * then no headers are added.
     */
    public HashMap mHeaders;
    private boolean isShareSina;
    private float lat, mLong;

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xmlContent = new StringBuilder();
        
        xmlContent.append("<Request>");
        xmlContent.append("<RecommendedContentReq>");
        // Only message is escaped. contentID, chapterID, msisdn and weiboList are appended as
        // given, and StringBuilder writes a null one as the text null.
        xmlContent.append("<contentID>").append(contentID).append("</contentID>");
        xmlContent.append("<chapterID>").append(chapterID).append("</chapterID>");
        xmlContent.append("<msisdn>").append(msisdn).append("</msisdn>");
        // A null message drops the whole element, so the body goes straight from </msisdn> to
        // <weiboList>.
        if(message != null){
            xmlContent.append("<message>").append(StringUtils.escapeXml(message)).append("</message>");
        }
        xmlContent.append("<weiboList>").append(weiboList).append("</weiboList>");
        
        xmlContent.append("</RecommendedContentReq>");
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
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll overwrites any entry in headers that has the same key as one in mHeaders.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }

    @Override
    public void setRequestParams(Bundle params)
    {
        contentID = params.getString("contentID");
        chapterID = params.getString("chapterID");
        msisdn = params.getString("msisdn");
        message = params.getString("message");
        weiboList = params.getString("weiboList");
        
        // A missing key gives null. A Serializable other than a HashMap under "hesders" makes this
        // cast throw ClassCastException.
        mHeaders = (HashMap) params.getSerializable("hesders");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Standard 31-multiplier fold over the same five fields that equals compares. With all
        // five null, each step is 31*result+0, giving 31^5 = 28629151.
        result = prime * result
                + ((contentID == null) ? 0 : contentID.hashCode());
        result = prime * result
                + ((chapterID == null) ? 0 : chapterID.hashCode());
        result = prime * result
                + ((msisdn == null) ? 0 : msisdn.hashCode());
        result = prime * result
                + ((message == null) ? 0 : message.hashCode());
        result = prime * result
                + ((weiboList == null) ? 0 : weiboList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals this one.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        recommendedContent other = (recommendedContent) obj;
        // A field pair matches when both are null or both are equal strings; the first mismatch
        // returns false.
        if (contentID == null)
        {
            if (other.contentID != null)
            {
                return false;
            }
        }
        else if (!contentID.equals(other.contentID))
        {
            return false;
        }
        if (chapterID == null)
        {
            if (other.chapterID != null)
            {
                return false;
            }
        }
        else if (!chapterID.equals(other.chapterID))
        {
            return false;
        }
        if (msisdn == null)
        {
            if (other.msisdn != null)
            {
                return false;
            }
        }
        else if (!msisdn.equals(other.msisdn))
        {
            return false;
        }
        if (message == null)
        {
            if (other.message != null)
            {
                return false;
            }
        }
        else if (!message.equals(other.message))
        {
            return false;
        }
        if (weiboList == null)
        {
            if (other.weiboList != null)
            {
                return false;
            }
        }
        else if (!weiboList.equals(other.weiboList))
        {
            return false;
        }
        return true;
    }
}
