package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部版块列表第一页listener
 */
class NewsletterMoreFirstPageClickListener implements View.OnClickListener {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more		newsletter more page
	 */
	NewsletterMoreFirstPageClickListener(BoutiqueNewsletterMore more) {
		this.more = more;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// set to first page
		more.pageIndex = 1;
		// refresh
		more.reload();
	}
}
