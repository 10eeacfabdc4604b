package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部版块列表上一页listener
 */
class NewsletterMorePrevPageClickListener implements View.OnClickListener {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more		newsletter more page
	 */
	NewsletterMorePrevPageClickListener(BoutiqueNewsletterMore more) {
		this.more = more;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// to prev page
		more.pageIndex--;
		// refresh
		more.reload();
	}
}
