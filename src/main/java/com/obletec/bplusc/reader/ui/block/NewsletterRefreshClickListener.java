package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部刷新listener
 */
class NewsletterRefreshClickListener implements View.OnClickListener {
	/** newsletter page */
	final BoutiqueNewsletter newsletter;
	
	/**
	 * constructor
	 * 
	 * @param	newsletter		newsletter page
	 */
	NewsletterRefreshClickListener(BoutiqueNewsletter newsletter) {
		this.newsletter = newsletter;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// set to first page
		newsletter.pageIndex = 1;
		// refresh
		newsletter.reload();
	}
}
