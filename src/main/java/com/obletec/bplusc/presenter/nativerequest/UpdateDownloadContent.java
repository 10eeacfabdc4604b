package com.obletec.bplusc.presenter.nativerequest;

/**
 * Moves a file download to the front of the queue (DOWNLOAD_UPDATE).
 */
public class UpdateDownloadContent extends downloadContent
{
    private static final long serialVersionUID = 1L;
}
