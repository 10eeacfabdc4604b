/*
 * GET request with no parameters of its own. setRequestParams reads nothing, and getRequestURL and
 * getXMLParam return null, so the request carries no query string and no body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class getBookCart extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returns false for every argument, this object included, so no two instances ever compare
	 * equal.
	 */
	@Override
    public boolean equals(Object obj)
    {
        return false;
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

    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

}
