package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	private final PhySearchResult activity;
	RetryClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();

		// The tag must be an integer string; a null or non-numeric tag throws. Tag 0 hides the
		// error view and restarts from page 1.
		int idtag = Integer.parseInt(tag.toString());

		switch (idtag) {
		case 0:
			activity.errorLayout.hide();
			activity.isNewQuery = true;
			activity.currentPage = 1;
			activity.requestSearch();
			break;
		default:
			break;
		}
	}
}
