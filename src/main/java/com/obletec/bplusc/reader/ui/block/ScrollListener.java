/*
 * Sets pullEnabled only while the last list row is on screen. For example, if the first visible
 * row is 15, 6 rows are visible and there are 21 in total, then 15 + 6 = 21 and the flag is true.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	private final PhySearchResult activity;
	ScrollListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			activity.pullEnabled = true;
		} else {
			activity.pullEnabled = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
