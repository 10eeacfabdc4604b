package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * One range (Range header under "headers") of a comic, magazine or listening-book file at the
 * absolute URL under "url"; "Flag" comes back with the reply.
 */
public class PartDownloadContent extends downloadContent
{
    private static final long serialVersionUID = 1L;

    public String url;

    private String flag;

    @Override
    public void setRequestParams(Bundle aData)
    {
        super.setRequestParams(aData);
        url = aData.getString("url");
        flag = aData.getString("Flag");
    }

    @Override
    public String getRequestURL()
    {
        return url;
    }

    public String get_flag()
    {
        return flag;
    }
}
