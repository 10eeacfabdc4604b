/*
 * Runs the click action on a font row according to the state stored in its PluginInfoData tag. It
 * sets the next state first, then asks FontManagement to download, pause, use or reset, and
 * finally redraws the row with the new state.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

class FontItemClickListener implements View.OnClickListener {

	final FontManagement fontManagement;

	FontItemClickListener(FontManagement fontMgnt) {
		this.fontManagement = fontMgnt;
	}

	@Override
	public void onClick(View view) {
		PluginInfoData pluginInfoData = (PluginInfoData) view.getTag();
		if (pluginInfoData == null) {
			return;
		}
		switch (pluginInfoData.state) {
		case CAN_DOWNLOAD: 
			// Storage is checked before the network; either failure shows a toast and returns
			// before the state changes.
			if (!StorageUtils.isSdcardMounted()) {
				Toast.makeText(fontManagement, R.string.plug_in_no_sdcard_alert, 0).show();
				return;
			}			
			if (!NetworkStateManager.getInstance(fontManagement).isConnected()) {
				Toast.makeText(fontManagement, fontManagement.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			pluginInfoData.state = PluginState.DOWNLOADING;
			// If the plugin list has not arrived yet, the row is remembered and the presenter is
			// started; FontManagementHandler downloads selectedLayout once the list comes in.
			if (fontManagement.pluginList != null) {
				fontManagement.downloadPlugin((RelativeLayout) view);
			} else {
				fontManagement.selectedLayout = (RelativeLayout) view;
				fontManagement.initPresenter();
			}
			break;
		case DOWNLOADING: 
			pluginInfoData.state = PluginState.PAUSE;
			fontManagement.pausePlugin((RelativeLayout) view);
			break;
		case CAN_USE: 
			pluginInfoData.state = PluginState.USING;
			fontManagement.useFontPlugin(pluginInfoData);
			// Returning here skips the row redraw at the end, so useFontPlugin alone handles the
			// switch to USING.
			return;
		case CAN_UPDATE: 
			pluginInfoData.state = PluginState.DOWNLOADING;
			fontManagement.onStateReset();
			break;
		case PAUSE: 
			if (!NetworkStateManager.getInstance(fontManagement).isConnected()) {
				Toast.makeText(fontManagement, fontManagement.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
				return;
			}					
			pluginInfoData.state = PluginState.DOWNLOADING;
			fontManagement.downloadPlugin((RelativeLayout) view);
			break;
		default: 
			break;
		}
		// Only reached when no check failed, so the redraw always shows the state chosen above.
		FontManagement.setItemStatus((RelativeLayout) view, pluginInfoData.state);
	}

}
