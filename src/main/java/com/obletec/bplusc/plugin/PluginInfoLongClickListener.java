/*
 * Opens the delete dialog for the detail screen's plugin: type 1 for unfinished states, type 2 for
 * installed ones.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

class PluginInfoLongClickListener implements View.OnLongClickListener {

	final PluginInfo pluginInfo;

	PluginInfoLongClickListener(PluginInfo info) {
		pluginInfo = info;
	}

	@Override
	public boolean onLongClick(View v) {
		if (pluginInfo.pluginData == null) {
			return false;
		}
		// The type-2 branch has no break and falls into the empty default; every path returns
		// false.
		switch (pluginInfo.pluginData.state) {
		case DOWNLOADING:
		case CAN_INSTALL:
		case PAUSE:
		case INSTALLING:
			new DeletePluginDialogFragment(1).show(pluginInfo.getSupportFragmentManager(), "dialog");
			break;
		case CAN_UPDATE:
		case CAN_USE:
		case USING:
			new DeletePluginDialogFragment(2).show(pluginInfo.getSupportFragmentManager(), "dialog");
		default: 
			break;
		}
		return false;
	}

}
