package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * Delivery steps of a paper-book order.
 */
public class getLogisticsInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String orderId;

    @Override
    public void setRequestParams(Bundle params)
    {
        orderId = params.getString("orderId");
    }

    @Override
    public String getRequestURL()
    {
        return query("orderId", orderId);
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
