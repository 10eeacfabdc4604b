package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.ArrayList;

/**
 * Values of the named portal settings (keys joined by commas).
 */
public class getDescriptions extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public ArrayList<String> keys;

    @Override
    public void setRequestParams(Bundle params)
    {
        keys = params.getStringArrayList("keys");
    }

    @Override
    public String getRequestURL()
    {
        return query("keys", (keys == null ? null : android.text.TextUtils.join(",", keys)));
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
