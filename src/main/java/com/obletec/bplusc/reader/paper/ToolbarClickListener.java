/*
 * Handles menu item clicks by parsing each view's tag as an integer; tag 0 closes the menu and
 * reloads the page without cache.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

/**
 * 菜单点击监听器
 * 
 *
 */
class ToolbarClickListener implements View.OnClickListener{
	
	final MnPaperRichReader reader;

	ToolbarClickListener(MnPaperRichReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			reader.floatingMenu.dismiss();
			reader.reloadPage();
			break;
		}
	}

}
