package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of a comic or magazine chapter: a multipart reply, one callback per part.
 */
public class getPartContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String chapterId;
    public String catalogId;
    public String parameters;
    public String version;
    public String versionCartoon;
    public String pageId;
    public String blockId;
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        catalogId = params.getString("catalogId");
        parameters = params.getString("parameters");
        version = params.getString("version");
        versionCartoon = params.getString("versionCartoon");
        pageId = params.getString("pageId");
        blockId = params.getString("blockId");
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
        return query("contentId", contentId, "chapterId", chapterId, "catalogId", catalogId, "parameters", parameters, "version", version, "versionCartoon", versionCartoon, "pageId", pageId, "blockId", blockId);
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
