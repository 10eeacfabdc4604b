package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

/**
 * 新刊俱乐部取消listener
 */
class NewsletterCancelListener implements Cancelable {
	/** newsletter page */
	final BoutiqueNewsletter newsletter;
	
	/**
	 * constructor
	 * 
	 * @param	newsletter		newsletter page
	 */
	NewsletterCancelListener(BoutiqueNewsletter newsletter) {
		this.newsletter = newsletter;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.view.Cancelable#cancel()
	 */
	@Override
	public void cancel() {
		// loadPending is always set. If keepPage is false the page closes. Otherwise a pending refresh is cleared, or
		// else the page step made by the next-page listener is undone.
		newsletter.loadPending = true;
		if (!newsletter.keepPage)
			newsletter.finish();
		else {
			if (newsletter.refreshing)
				newsletter.refreshing = false;
			else
				newsletter.pageIndex--;
		}
	}
}
