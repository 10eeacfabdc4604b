/*
 * Handles download messages for the single-plugin detail screen held in PluginInfo.infoLayout. A
 * delete request removes the stored config and consumes the message. Otherwise it writes the
 * progress as a percentage into the status view, stores the task path in the layout's
 * PluginInfoData, and maps the task status to a screen state. It returns false so the handler's
 * own processing still runs.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.renvilia.reader.qljx.R;

import java.text.NumberFormat;

final class PluginInfoDownloadCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		DownloadTask task = (DownloadTask) data.getSerializable("plugin_down_data");
		if (((downloadContent) data.getSerializable("download")).getRequestMsgType() == DownloadType.DOWNLOAD_PLUGIN_DELETE) {
			HttpUtils.deleteConfig(task.contentId);
			return true;
		}
		// With no detail layout present, the progress is dropped.
		if (PluginInfo.infoLayout == null) {
			return false;
		}
		TextView statusView = (TextView) PluginInfo.infoLayout.findViewById(R.id.plugin_item_status);
		Button uninstallButton = (Button) PluginInfo.infoLayout.findViewById(R.id.plugin_info_uninstall);
		PluginInfoData pluginInfoData = (PluginInfoData) PluginInfo.infoLayout.getTag();
		pluginInfoData.format = task.path;
		// The percent format multiplies by 100 and keeps at least two decimals: downloadSize 512
		// with size "2048" gives 0.25, shown as 25.00% in an English locale. A null size shows
		// "--".
		if (task.size != null) {
			double rate = task.downloadSize
					/ Double.parseDouble(task.size);
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMinimumFractionDigits(2);
			statusView.setText(percentFormat.format(rate));
		} else {
			statusView.setText("--");
		}
		switch (task.type) {
		case 0:
			// Status 0 arrives on every progress step, so the state is only pushed when it
			// changes.
			if (pluginInfoData.state != PluginState.DOWNLOADING) {
				PluginInfo.updateStatus(PluginState.DOWNLOADING);
			}
			break;
		case 1: 
			PluginInfo.updateStatus(PluginState.PAUSE);
			break;
		case 3: 
			// On completion the plugin is marked USING, and the uninstall button is shown (0 is
			// View.VISIBLE).
			PluginInfo.updateStatus(PluginState.USING);
			uninstallButton.setVisibility(0);
			break;
		case 4: 
			PluginInfo.updateStatus(PluginState.PAUSE);
			break;
		default: 
			break;
		}
		return false;
	}

}
