package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部版块列表最后一页listener
 */
class NewsletterMoreLastPageClickListener implements View.OnClickListener {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more		newsletter more page
	 */
	NewsletterMoreLastPageClickListener(BoutiqueNewsletterMore more) {
		this.more = more;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// set to last page
		more.pageIndex = more.pageCount;
		// refresh
		more.reload();
	}
}
