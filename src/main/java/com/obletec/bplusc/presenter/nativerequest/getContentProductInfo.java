package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * Product and price info of a content or chapter (OrderInfoParser).
 */
public class getContentProductInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String chapterId;
    public String catalogId;
    public String fascicleId;
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        catalogId = params.getString("catalogId");
        fascicleId = params.getString("fascicleId");
        mHeaders = (HashMap) params.getSerializable("hesders");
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
        return query("contentId", contentId, "chapterId", chapterId, "catalogId", catalogId, "fascicleId", fascicleId);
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
