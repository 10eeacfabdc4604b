package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * A chapter's text from a page order and offset (ChapterInfoParser); 2016 when it is charged.
 */
public class getChapterInfo2 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String fetchRemaining;
    public String catalogId;
    public String contentId;
    public String chapterId;
    public int pageOrder;
    public int offset;
    public String pageId;
    public String blockId;

    @Override
    public void setRequestParams(Bundle params)
    {
        fetchRemaining = params.getString("fetchRemaining");
        catalogId = params.getString("catalogID");
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        pageOrder = params.getInt("pageOrder");
        offset = params.getInt("offset");
        pageId = params.getString("pageId");
        blockId = params.getString("blockId");
    }

    @Override
    public String getRequestURL()
    {
        return query("fetchRemaining", fetchRemaining, "catalogId", catalogId, "contentId", contentId, "chapterId", chapterId, "pageOrder", pageOrder, "offset", offset, "pageId", pageId, "blockId", blockId, "formatType", "0");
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
