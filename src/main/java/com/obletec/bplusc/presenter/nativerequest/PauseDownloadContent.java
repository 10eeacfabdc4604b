package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;

/**
 * Pauses a file download (DOWNLOAD_PAUSE, DOWNLOAD_ALL_PAUSE); the task names it.
 */
public class PauseDownloadContent extends downloadContent
{
    private static final long serialVersionUID = 1L;

    @Override
    public void setRequestParams(Bundle aData)
    {
        // DOWNLOAD_ALL_PAUSE is sent with no bundle: it names no task
        if (aData == null)
        {
            aData = new Bundle();
            aData.putSerializable("downloadData", new DownloadTask());
        }
        super.setRequestParams(aData);
    }
}
