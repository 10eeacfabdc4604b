package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

/**
 * 新刊版块列表页控件取消listener
 */
class NewsletterMoreCancelListener implements Cancelable {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more	newsletter more page
	 */
	NewsletterMoreCancelListener(BoutiqueNewsletterMore more) {
		this.more = more;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.view.Cancelable#cancel()
	 */
	@Override
	public void cancel() {
		// Before the first page is kept the page closes. Otherwise only loadPending is set, and the page stays open.
		if (!more.keepPage) {
			more.finish();
		}
		else {
			more.loadPending = true;
		}
	}
}
