package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * The newspaper welcome info of the news channel; sent with a null bundle.
 */
public class getClientWelcomeInfo3 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    @Override
    public void setRequestParams(Bundle params)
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
