/*
 * Clicking the back view finishes the search result activity, which closes the screen.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	private final PhySearchResult activity;
	BackClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
