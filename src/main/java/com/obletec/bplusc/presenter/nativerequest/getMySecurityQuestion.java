package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's security question.
 */
public class getMySecurityQuestion extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle params)
    {
        mHeaders = params == null ? null : (HashMap) params.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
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
