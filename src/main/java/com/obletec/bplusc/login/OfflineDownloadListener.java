/*
 * Confirm action: loads download tasks whose type is not 3, sends a start request for each one
 * whose type equals the DOWNLOAD_PAUSE ordinal, then closes the alert. Each request gets its own
 * Bundle holding the task under "downloadData".
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

import java.util.List;

class OfflineDownloadListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		DownloadContentPresenter updateDownloading = new DownloadContentPresenter(activity,
				null,DownloadType.DOWNLOAD_START);
		// The where clause filters in the database; the pause check below picks within that
		// result.
		List<DownloadTask> pauseDownloads = activity.downloadDao.queryDownloadsWithFascicles("type<> 3", null, null);
		for (DownloadTask downloadItem : pauseDownloads) {
			Bundle data = new Bundle();
			data.putSerializable("downloadData", downloadItem);
			// type holds an enum ordinal, so it is compared with DOWNLOAD_PAUSE.ordinal().
			if (downloadItem.type == DownloadState.DOWNLOAD_PAUSE.ordinal()) {
				updateDownloading.sendRequestWithParams(data);
			}
		}
		
		activity.finish();
	}

	OfflineDownloadListener(OfflineDownloadAlert activity) {
		this.activity = activity;
	}
	final OfflineDownloadAlert activity;
}
