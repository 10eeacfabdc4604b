/*
 * Adds one content item to the cart with a GET request. Its only parameter travels in the query
 * string built by getRequestURL, and getXMLParam returns null, so there is no XML body. equals
 * compares contentId alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class addToCart extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String  contentId;

    @Override
    public void setRequestParams(Bundle args)
    {
        contentId = args.getString("contentId");
    }

    @Override
    public String getXMLParam()
    {    	
        return null;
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
    public String getRequestURL()
    {
    	// The parameter is built with a leading "&" and the first "&" is then turned into "?". For
    	// example, contentId "abc" yields "?contentId=abc", and a null contentId yields an empty
    	// string.
    	String params = new String("");
    	if (contentId != null)
    	{
    		params += "&contentId="+ contentId;
    	}
    	return params.replaceFirst("&", "?");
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
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		addToCart other = (addToCart)obj;
		
		if (this.contentId == null) 
		{
			if (other.contentId != null)
			{
				return false;
			}
		}
		else if (!this.contentId.equals(other.contentId))
		{
			return false;
		}
		
		return true;
    }
}
