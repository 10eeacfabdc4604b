/*
 * Receives the plugin found by PluginListPresenter and starts downloading its APK. handleMessage
 * first checks free space through the owning dialog. It then builds a DownloadTask and sends it,
 * with the URL and plugin id, to a DownloadContentPresenter that reports to SkinManagement's
 * download handler. Finally it shows a download-starting notification.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.SkinManagement;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;

class DownloadHandler extends Handler {

	final PluginDownloadDialog owner;

	DownloadHandler(PluginDownloadDialog dialog) {
		owner = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// When space is short, hasEnoughSpace has already shown a toast, so nothing is started.
		if (!owner.hasEnoughSpace()) {
			return;
		}
		// The message is expected to carry the PluginInfoData that PluginListPresenter.onResponse
		// set as obj.
		PluginInfoData pi = (PluginInfoData) msg.obj;

		DownloadTask downloadData = new DownloadTask();
		downloadData.sendUrl = pi.downloadUrl;
		downloadData.contentId = owner.pluginId;

		// The name resource id stored by ConfirmDownloadListener is carried here as text in
		// contentName.
		downloadData.contentName = String.valueOf(owner.downloadId);
		DownloadContentPresenter presenter = new DownloadContentPresenter(
				owner.activity, SkinManagement.downloadHandler,
				DownloadType.DOWNLOAD_PLUGIN);

		Bundle bundle = new Bundle();

		bundle.putString("url", pi.downloadUrl);
		bundle.putString("download_id", owner.pluginId);
		bundle.putString("file_suffix", "apk");
		bundle.putSerializable("downloadData", downloadData);
		presenter.sendRequestWithParams(bundle);
		RecentlyReadNotifications.showDownloadNotification(owner.activity,
				downloadData, DownloadState.DOWNLOAD_STARTING.ordinal(),
				NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
	}
}
