/*
 * Receives the font activity's presenter results, keyed by msg.arg1. Result 0 carries the remote
 * plugin list: it is stored on FontManagement, any row clicked before the list arrived is
 * downloaded, and then the rows are compared with the list. Result 7071 opens an error dialog
 * whose login callback resends the request.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Iterator;

class FontManagementHandler extends Handler {

	final FontManagement fontManagement;

	FontManagementHandler(FontManagement fontMgnt) {
		fontManagement = fontMgnt;
	}

	/**
	 * Pairs each visible row with every remote entry whose pluginId starts with the row's id. A
	 * version difference is found but changes nothing, and pluginList must already be set, as case
	 * 0 does before calling this.
	 */
	private void refreshLayoutStates() {
		if (FontManagement.itemViews != null) {
			Iterator<RelativeLayout> itemViewIterator = FontManagement.itemViews
					.values().iterator();

			while (itemViewIterator.hasNext()) {
				RelativeLayout relativeLayout = itemViewIterator
						.next();
				PluginInfoData localData = (PluginInfoData) relativeLayout
						.getTag();
				Iterator<PluginInfoData> remoteIterator = fontManagement.pluginList.iterator();
				while (remoteIterator.hasNext()) {
					PluginInfoData remoteData = remoteIterator
							.next();
					if (remoteData.pluginId.startsWith(localData.pluginId)
							&& !remoteData.version
									.equals(localData.version)) {
						// version differences of fonts are not acted on
					}
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 0: 
			fontManagement.pluginList = (ArrayList<PluginInfoData>) msg.obj;
			// selectedLayout is set by FontItemClickListener when a download was asked for before
			// the list existed.
			if (fontManagement.selectedLayout != null) {
				fontManagement.downloadPlugin(fontManagement.selectedLayout);
			}
			refreshLayoutStates();
			break;
		case 7071: 
			// A new error dialog is shown only when checkAndDismissDialogs returns false; the code
			// is passed on as the string "7071".
			if (!ErrorDialog.checkAndDismissDialogs(fontManagement)) {
				new ErrorDialog(fontManagement).handleError(true,
						msg.arg1 + "", new FontLoginCallback(this));
			}
			break;
		default: 
			break;
		}
	}

}
