package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * Publishing details of a paper book.
 */
public class getPhysicalBookDesc extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;

    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
    }

    @Override
    public String getRequestURL()
    {
        return query("contentId", contentId);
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
