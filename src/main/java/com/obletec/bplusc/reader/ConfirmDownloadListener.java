/*
 * Positive-button handler for the plugin download confirm dialog. It dismisses the dialog, then
 * stops with a toast if the SD card is not mounted or there is no network. Otherwise it reads the
 * plugin's local state. An installable plugin's APK path is sent out in a broadcast; any other
 * state starts a PluginListPresenter request whose result reaches the dialog's DownloadHandler.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

class ConfirmDownloadListener implements OnClickListener {
	
	final PluginDownloadDialog owner;
	final ReaderAlertDialog dialog;

	ConfirmDownloadListener(PluginDownloadDialog dialog,
			ReaderAlertDialog reader_dialog) {
		owner = dialog;
		this.dialog = reader_dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Storage is checked before the network, so only the first failing check shows its toast.
		if (!StorageUtils.isSdcardMounted()) {
			Toast.makeText(owner.activity, R.string.plug_in_no_sdcard_alert,
					Toast.LENGTH_SHORT).show();
			return;
		}

		NetworkStateManager manager = NetworkStateManager
				.getInstance(owner.activity);
		if (!manager.isConnected()) {
			Toast.makeText(owner.activity,
					owner.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
			return;
		}

		PluginInfoData pluginInfo = PluginUtils.createPluginBuilder(
				owner.pluginId).buildPluginInfo(owner.activity);
		// Stored before the branch because DownloadHandler copies it into the task's author field,
		// which the download notification reads as the plugin name's string resource.
		owner.downloadId = pluginInfo.nameResId;

		if (pluginInfo.state == PluginState.CAN_INSTALL) {
			Intent intent = new Intent("PLUGIN_INSTALL_ACTION");
			intent.putExtra("APK_PATH", pluginInfo.apkPath);
			owner.activity.sendBroadcast(intent);
		} else {
			Toast.makeText(owner.activity,
					R.string.plug_in_background_downloading_tip,
					Toast.LENGTH_SHORT).show();
			new PluginListPresenter(owner.activity, owner.handler,
					owner.pluginId).sendRequest();
		}
	}
}
