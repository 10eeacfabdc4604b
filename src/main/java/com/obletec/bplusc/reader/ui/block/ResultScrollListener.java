package com.obletec.bplusc.reader.ui.block;

import android.widget.AbsListView;

class ResultScrollListener implements AbsListView.OnScrollListener {
	private final PhySearchResult activity;
	ResultScrollListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last adapter row is visible. It is also true for an empty list, since 0 +
		// 0 == 0.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			activity.isScrolledToEnd = true;
		} else {
			activity.isScrolledToEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
