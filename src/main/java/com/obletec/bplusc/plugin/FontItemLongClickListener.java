/*
 * On a long press, opens the delete dialog for a font row, remembering the row in selectedLayout
 * so the activity knows which item to act on.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

class FontItemLongClickListener implements View.OnLongClickListener {

	final FontManagement fontManagement;
	
	FontItemLongClickListener(FontManagement fontMgnt) {
		fontManagement = fontMgnt;
	}
	
	@Override
	public boolean onLongClick(View v) {
		PluginInfoData pluginInfoData = (PluginInfoData) v.getTag();
		if (pluginInfoData == null) {
			return false;
		}
		// Unfinished states (downloading, installing, paused, installable) get dialog type 1 and
		// installed ones get type 2. Returning true consumes the long press; CAN_DOWNLOAD and
		// WAITING return false.
		switch (pluginInfoData.state) {
		case DOWNLOADING:
		case INSTALLING:
		case PAUSE:
		case CAN_INSTALL:
			fontManagement.selectedLayout = (RelativeLayout) v;
			new DeletePluginDialogFragment(1).show(fontManagement.getSupportFragmentManager(), "dialog");
			return true;
		case CAN_UPDATE:
		case CAN_USE:
		case USING:
			fontManagement.selectedLayout = (RelativeLayout) v;
			new DeletePluginDialogFragment(2).show(fontManagement.getSupportFragmentManager(), "dialog");
			return true;
		default:
			break;
		}
		return false;
	}

}
