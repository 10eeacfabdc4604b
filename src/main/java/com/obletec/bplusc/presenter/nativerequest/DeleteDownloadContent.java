package com.obletec.bplusc.presenter.nativerequest;

/**
 * Deletes a file download (DOWNLOAD_DELETE).
 */
public class DeleteDownloadContent extends downloadContent
{
    private static final long serialVersionUID = 1L;
}
