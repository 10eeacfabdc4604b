/*
 * Builds a POST request whose XML RecommendedServiceReq body carries msisdn, an optional message
 * and weiboList. setRequestParams loads the three strings and an optional header map from a
 * Bundle. getXMLParam serializes the strings, and addCustomHeaders merges the map into the
 * outgoing headers. equals and hashCode use only the three strings.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class recommendedService extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public String msisdn;
    public String message;
    public String weiboList;
    /**
     * Header map read from the Bundle key "hesders"; when it is null, addCustomHeaders adds
     * nothing.
     */
    public HashMap mHeaders;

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
        xmlContent.append("<RecommendedServiceReq>");
        xmlContent.append("<msisdn>").append(msisdn).append("</msisdn>");
        // The message element is written only when message is non-null, and it is XML-escaped.
        // msisdn and weiboList are appended as given, so a null one becomes the text null.
        if(message != null){
            xmlContent.append("<message>").append(StringUtils.escapeXml(message)).append("</message>");
        }
        xmlContent.append("<weiboList>").append(weiboList).append("</weiboList>");
        
        xmlContent.append("</RecommendedServiceReq>");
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
            // Entries already in headers are replaced when mHeaders has the same key.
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
        msisdn = params.getString("msisdn");
        message = params.getString("message");
        weiboList = params.getString("weiboList");
        
        // Yields null for a missing key, and throws ClassCastException if the stored Serializable
        // is not a HashMap.
        mHeaders = (HashMap) params.getSerializable("hesders");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds msisdn, message and weiboList in that order; with all three null the result is
        // 31^3 = 29791.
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
        // Exact class comparison, so subclass instances are never equal to this one.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        recommendedService other = (recommendedService) obj;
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
