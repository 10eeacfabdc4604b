/*
 * Receives the detail screen's presenter results, keyed by msg.arg1. Result 0 stores the remote
 * plugin list, starts the download at once and scans the list; result 7071 opens an error dialog
 * whose login callback resends the request.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Iterator;

class PluginInfoHandler extends Handler {

	final PluginInfo pluginInfo;

	PluginInfoHandler(PluginInfo info) {
		pluginInfo = info;
	}

	/**
	 * Finds list entries whose pluginId starts with the shown plugin's id; a match changes
	 * nothing, and the scan runs only when both the layout and plugin data exist.
	 */
	private void refreshPluginList() {
		if (PluginInfo.infoLayout != null && pluginInfo.pluginData != null) {
			Iterator<PluginInfoData> iterator = pluginInfo.pluginList.iterator();
			while (iterator.hasNext()) {
				PluginInfoData pluginInfoData = iterator.next();
				if (pluginInfoData.pluginId.startsWith(pluginInfo.pluginData.pluginId)) {
					// a matching entry is not acted on
				}
			}
		}		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 0: 
			pluginInfo.pluginList = (ArrayList<PluginInfoData>) msg.obj;
			// Unlike the font list, every arrival of the list starts downloadPlugin with no
			// pending-item check.
			pluginInfo.downloadPlugin();
			refreshPluginList();
			break;
		case 7071: 
			if (!ErrorDialog.checkAndDismissDialogs(pluginInfo)) {
				new ErrorDialog(pluginInfo).handleError(true,
						msg.arg1 + "", new PluginInfoLoginCallback(this));
			}
			break;
		default: 
			break;
		}
	}

}
