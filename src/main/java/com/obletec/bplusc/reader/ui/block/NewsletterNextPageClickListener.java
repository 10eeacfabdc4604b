package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部下一页listener
 */
class NewsletterNextPageClickListener implements View.OnClickListener {
	/** newsletter page */
	final BoutiqueNewsletter newsletter;
	
	/**
	 * constructor
	 * 
	 * @param	newsletter		newsletter page
	 */
	NewsletterNextPageClickListener(BoutiqueNewsletter newsletter) {
		this.newsletter = newsletter;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// to next page
		newsletter.pageIndex++;
		// refresh
		newsletter.reload();
	}
}
