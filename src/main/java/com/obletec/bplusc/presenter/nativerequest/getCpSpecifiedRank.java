package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * One page of a paper-book provider rank.
 */
public class getCpSpecifiedRank extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String cpId;
    public String rankStandardId;
    public String rankType;
    public String start;
    public String count;

    @Override
    public void setRequestParams(Bundle params)
    {
        cpId = params.getString("cpId");
        rankStandardId = params.getString("rankStandardId");
        rankType = params.getString("rankType");
        start = params.getString("start");
        count = params.getString("count");
    }

    @Override
    public String getRequestURL()
    {
        return query("cpId", cpId, "rankStandardId", rankStandardId, "rankType", rankType, "start", start, "count", count);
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
