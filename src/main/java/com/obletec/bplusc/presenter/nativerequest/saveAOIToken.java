/*
 * Sends one token string as a POST request with an XML SaveAOITokenReq body. setRequestParams sets
 * the token from a Bundle; equals and hashCode depend on the token alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class saveAOIToken extends NativeRequest
{
    /**
     * Private, so it can only be set through setRequestParams; it stays null if the Bundle lacks
     * "token".
     */
    private String token;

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
        xmlContent.append("<SaveAOITokenReq>");
        xmlContent.append("<token>");
        // Appended without XML escaping, and a null token is written as the text null.
        xmlContent.append(token);
        xmlContent.append("</token>");
        xmlContent.append("</SaveAOITokenReq>");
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
        this.token = params.getString("token");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null token gives 31*1+0 = 31.
        result = prime * result + ((token == null) ? 0 : token.hashCode());
        return result;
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
        saveAOIToken other = (saveAOIToken) obj;
        if (token == null)
        {
            if (other.token != null)
                return false;
        }
        else if (!token.equals(other.token))
            return false;
        return true;
    }

}
