package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * Fetches a file (an image, or a part of a file with a Range header) from the absolute URL under
 * "url".
 */
public class ImageDownloadContent extends downloadContent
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
