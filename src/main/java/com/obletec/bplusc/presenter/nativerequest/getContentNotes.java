package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * One page of a content's notes.
 */
public class getContentNotes extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;
    public int start;
    public int count;

    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        start = params.getInt("start");
        count = params.getInt("count");
    }

    @Override
    public String getRequestURL()
    {
        return query("contentId", contentId, "start", start, "count", count);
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
