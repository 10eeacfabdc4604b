/*
 * Runs the detail screen's state button according to the plugin's current state. Starting a
 * download checks storage and then the network, and uses downloadPlugin when the list is loaded or
 * initPresenter when it is not. Downloading pauses and paused resumes; the screen is then updated
 * with the new state.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

class PluginInfoStateClickListener implements View.OnClickListener {

	final PluginInfo pluginInfo;

	PluginInfoStateClickListener(PluginInfo info) {
		pluginInfo = info;
	}

	@Override
	public void onClick(View v) {
		if (pluginInfo.pluginData == null) {
			return;
		}
		switch (pluginInfo.pluginData.state) {
		case CAN_DOWNLOAD: 
			// A failed check shows a toast and returns before the state or screen changes.
			if (!StorageUtils.isSdcardMounted()) {
				Toast.makeText(pluginInfo, R.string.plug_in_no_sdcard_alert, 0).show();
				return;
			}			
			if (!NetworkStateManager.getInstance(pluginInfo).isConnected()) {
				Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			pluginInfo.pluginData.state = PluginState.DOWNLOADING;
			if (pluginInfo.pluginList != null) {
				pluginInfo.downloadPlugin();
			} else {
				// PluginInfoHandler calls downloadPlugin once the requested list arrives.
				pluginInfo.initPresenter();
			}
			break;
		case DOWNLOADING: 
			pluginInfo.pluginData.state = PluginState.PAUSE;
			pluginInfo.pausePlugin();
			break;
		case PAUSE: 
			pluginInfo.pluginData.state = PluginState.DOWNLOADING;
			pluginInfo.downloadPlugin();
			break;
		default: 
			break;
		}
		// Other states fall through unchanged and are redrawn as they are.
		PluginInfo.updateStatus(pluginInfo.pluginData.state);
	}

}
