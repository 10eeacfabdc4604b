/*
 * Parses the clicked view's tag as an integer. Tag 0 closes the center menu and reloads results
 * from page 1 with the adapter reset; any other tag does nothing.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
	private final PhySearchResult activity;
	PopupClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();

		int idtag = Integer.parseInt(tag.toString());

		switch (idtag) {
		case 0:
			activity.centerMenu.dismiss();
			activity.adapterReset = true;
			activity.pageIndex = 1;
			activity.loadPage();
			break;
		default:
			break;
		}
	}
}
