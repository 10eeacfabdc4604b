package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部版块列表下一页listener
 */
class NewsletterMoreNextPageClickListener implements View.OnClickListener {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more		newsletter more page
	 */
	NewsletterMoreNextPageClickListener(BoutiqueNewsletterMore more) {
		this.more = more;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// to next page
		more.pageIndex++;
		// refresh
		more.reload();
	}
}
