package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

/**
 * 新刊俱乐部详情取消listener
 */
class NewsletterDetailCancelListener implements Cancelable {
	/** newsletter detail page */
	final BoutiqueNewsletterDetail detail;
	
	/**
	 * constructor
	 * 
	 * @param	detail	newsletter detail page
	 */
	NewsletterDetailCancelListener(BoutiqueNewsletterDetail detail) {
		this.detail = detail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.view.Cancelable#cancel()
	 */
	@Override
	public void cancel() {
		// Cancelling always closes the detail page, whatever state it is in.
		detail.finish();
	}
}
