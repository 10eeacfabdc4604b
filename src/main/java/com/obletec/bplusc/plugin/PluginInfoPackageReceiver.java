/*
 * Keeps the detail screen in step with system broadcasts: a skin-switch action reapplies the skin,
 * and package added or removed events for the shown plugin change its state.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PluginInfoPackageReceiver extends BroadcastReceiver {

	final PluginInfo pluginInfo;

	PluginInfoPackageReceiver(PluginInfo info) {
		super();
		pluginInfo = info;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName;
		if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(action)) {
			pluginInfo.applySkin();
		} else {
			packageName = intent.getDataString();
			// Package broadcasts carry data such as "package:<name>", and dropping the 8-character
			// "package:" prefix leaves the bare package name.
			packageName = packageName.substring(8);
			if (packageName.equals(pluginInfo.pluginData.packageName)) {
				if (action
						.equals("android.intent.action.PACKAGE_ADDED")) {
					PluginInfo.updateStatus(PluginState.CAN_USE);
					// Once the package is installed, the downloaded file at the format path is
					// deleted.
					PluginUtils.deleteFile(pluginInfo.pluginData.format);
				} else if (action
						.equals("android.intent.action.PACKAGE_REMOVED")) {
					PluginInfo.updateStatus(PluginState.CAN_DOWNLOAD);
				}
			}
		}
	}

}
