package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * Details of one content: its page blocks (BlockParser).
 */
public class getContentInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String catalogId;
    public String blockId;
    public String pageId;

    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        catalogId = params.getString("catalogId");
        blockId = params.getString("blockId");
        pageId = params.getString("pageId");
    }

    @Override
    public String getRequestURL()
    {
        return query("contentId", contentId, "catalogId", catalogId, "blockId", blockId, "pageId", pageId);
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
