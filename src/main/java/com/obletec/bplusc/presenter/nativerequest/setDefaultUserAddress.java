/*
 * Builds a GET request whose only input, addressId, travels in a query string from getRequestURL;
 * getXMLParam returns null, so there is no XML body. setRequestParams reads addressId from a
 * Bundle, and equals and hashCode depend on it alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class setDefaultUserAddress extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String addressId;

    @Override
    public String getRequestURL()
    {
        // Each parameter is added with a leading &. For example, addressId 42 gives &addressId=42,
        // which becomes ?addressId=42 below; a null addressId leaves the string empty.
        String url = new String("");
        if (addressId != null)
        {
            url = url + "&addressId=" + addressId;
        }

        // the first parameter separator becomes the query start
        url = url.replaceFirst("&", "?");
        // Only the query part is returned, with no host or path.
        return url;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadType getRequestMsgType()
    {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public void setRequestParams(Bundle params)
    {
        this.addressId = params.getString("addressId");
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
        setDefaultUserAddress other = (setDefaultUserAddress) obj;
        if (addressId == null)
        {
            if (other.addressId != null)
                return false;
        }
        else if (!addressId.equals(other.addressId))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Same as the usual 31*1 + field-hash fold for one field; a null addressId hashes to 31.
        return 31 + ((addressId == null) ? 0 : addressId.hashCode());
    }
}
