package com.obletec.bplusc.presenter.nativerequest;

/**
 * Pauses a file download (DOWNLOAD_PAUSE, DOWNLOAD_ALL_PAUSE); the task names it.
 */
public class PauseDownloadContent extends downloadContent
{
    private static final long serialVersionUID = 1L;
}
