/*
 * Cancel action: sends a single DOWNLOAD_ALL_PAUSE request with no parameters, then closes the
 * alert.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

class OfflinePauseAllListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		DownloadContentPresenter pauseAllDownload = new DownloadContentPresenter(activity,
				null,DownloadType.DOWNLOAD_ALL_PAUSE);
		pauseAllDownload.sendRequestWithParams(null);
		activity.finish();
	}

	OfflinePauseAllListener(OfflineDownloadAlert activity) {
		this.activity = activity;
	}
	final OfflineDownloadAlert activity;

}
