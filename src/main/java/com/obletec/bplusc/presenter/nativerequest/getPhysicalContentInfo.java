package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * Details of a paper book with its provider prices.
 */
public class getPhysicalContentInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String catalogId;
    public String blockId;
    public String pageId;
    public String channelCode;

    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        catalogId = params.getString("catalogId");
        blockId = params.getString("blockId");
        pageId = params.getString("pageId");
        channelCode = params.getString("channelCode");
    }

    @Override
    public String getRequestURL()
    {
        return query("contentId", contentId, "catalogId", catalogId, "blockId", blockId, "pageId", pageId, "channelCode", channelCode);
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
