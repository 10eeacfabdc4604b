package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * Downloads a plugin file from the absolute URL under "url" (DOWNLOAD_PLUGIN and its pause and
 * delete).
 */
public class PlugInDownloadContent extends downloadContent
{
    private static final long serialVersionUID = 1L;

    public String url;

    @Override
    public void setRequestParams(Bundle aData)
    {
        super.setRequestParams(aData);
        url = aData.getString("url");
    }

    @Override
    public String getRequestURL()
    {
        return url;
    }
}
