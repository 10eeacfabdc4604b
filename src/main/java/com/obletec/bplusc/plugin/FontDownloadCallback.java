/*
 * Handles download progress messages for the font list. A delete request only removes the stored
 * config and consumes the message. Any other message may post a finish notification, then looks up
 * the font's row in FontManagement.itemViews by contentId. It copies the task's fields into the
 * row's PluginInfoData tag and maps the task status to a row state. Returning false leaves the
 * message to the handler's own handleMessage.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;

final class FontDownloadCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		DownloadTask task = (DownloadTask) data.getSerializable("plugin_down_data");
		if (((downloadContent) data.getSerializable("download")).getRequestMsgType() == DownloadType.DOWNLOAD_PLUGIN_DELETE) {
			HttpUtils.deleteConfig(task.contentId);
			return true;
		}
		// Status 3 gets a finish notification even when the list screen is closed, because this
		// runs before the itemViews checks.
		if (task.type == 3) {
			RecentlyReadNotifications.showDownloadNotification(HttpUtils.getContext(),
					task, DownloadState.DOWNLOAD_FINISH.ordinal(), 
					NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
		}
		// With no list screen or no row for this content, nothing is updated and the message is
		// not consumed.
		if (FontManagement.itemViews == null) {
			return false;
		}
		RelativeLayout layout = FontManagement.itemViews.get(task.contentId);
		if (layout == null) {
			return false;
		}
		PluginInfoData pluginInfoData = (PluginInfoData) layout.getTag();
		pluginInfoData.progress = String.valueOf(task.downloadSize);
		pluginInfoData.filePath = task.size;
		pluginInfoData.format = task.path;
		// Status 0 shows DOWNLOADING, 1 and 4 show PAUSE, and 3 (whose finish notification is
		// posted above) shows CAN_USE. Other values only keep the copied fields.
		switch (task.type) {
		case 0:
			FontManagement.setItemStatus(layout, PluginState.DOWNLOADING);
			break;
		case 1: 
			// A row the user has reset to CAN_DOWNLOAD is not switched back to paused by a late
			// status-1 message.
			if (pluginInfoData.state != PluginState.CAN_DOWNLOAD) {
				FontManagement.setItemStatus(layout, PluginState.PAUSE);
			}
			break;
		case 3: 
			FontManagement.setItemStatus(layout, PluginState.CAN_USE);
			break;
		case 4: 
			FontManagement.setItemStatus(layout, PluginState.PAUSE);
			break;
		default: 
			break;
		}
		return false;
	}

}
