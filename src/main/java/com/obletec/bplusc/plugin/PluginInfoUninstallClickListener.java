/*
 * On click, opens the delete dialog with type 2, the uninstall message, for the detail screen's
 * plugin.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

class PluginInfoUninstallClickListener implements View.OnClickListener {

	final PluginInfo pluginInfo;

	PluginInfoUninstallClickListener(PluginInfo info) {
		pluginInfo = info;
	}

	@Override
	public void onClick(View v) {
		new DeletePluginDialogFragment(2).show(pluginInfo.getSupportFragmentManager(), "dialog");
	}

}
