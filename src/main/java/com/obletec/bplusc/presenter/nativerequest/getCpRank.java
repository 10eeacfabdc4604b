package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * Rank standards and types of the paper-book providers.
 */
public class getCpRank extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String cpId;
    public String rankStandardId;
    public String count;

    @Override
    public void setRequestParams(Bundle params)
    {
        cpId = params.getString("cpId");
        rankStandardId = params.getString("rankStandardId");
        count = params.getString("count");
    }

    @Override
    public String getRequestURL()
    {
        return query("cpId", cpId, "rankStandardId", rankStandardId, "count", count);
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
