package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * A portal link.
 */
public class getLink extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String linkType;

    @Override
    public void setRequestParams(Bundle params)
    {
        linkType = params.getString("linkType");
    }

    @Override
    public String getRequestURL()
    {
        return linkType == null ? "" : "?linkType=" + linkType;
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
}
