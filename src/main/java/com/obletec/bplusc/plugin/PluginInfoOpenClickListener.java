/*
 * On click, uninstalls the package named in the screen's plugin data through
 * PluginUtils.uninstallPackage.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

class PluginInfoOpenClickListener implements View.OnClickListener {

	final PluginInfo pluginInfo;

	PluginInfoOpenClickListener(PluginInfo info) {
		pluginInfo = info;
	}

	@Override
	public void onClick(View v) {
		PluginUtils.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
	}

}
