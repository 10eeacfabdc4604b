package com.obletec.bplusc.reader.ui.block;

import android.widget.AbsListView;

/**
 * 新刊列表滑动listener
 */
class NewsletterScrollListener implements AbsListView.OnScrollListener {
	/** newsletter page */
	final BoutiqueNewsletter newsletter;
	
	/**
	 * constructor
	 * 
	 * @param	newsletter		newsletter page
	 */
	NewsletterScrollListener(BoutiqueNewsletter newsletter) {
		this.newsletter = newsletter;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is true when the last row is visible. For example, 10 + 5 == 15. An empty list, 0 +
		// 0 == 0, also counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount)
			newsletter.scrolledToEnd = true;
		else
			newsletter.scrolledToEnd = false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}
}
