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
		// s is always set. If r is false the page closes. Otherwise a pending w is cleared, or
		// else the o++ made by the next-page listener is undone.
		newsletter.s = true;
		if (!newsletter.r)
			newsletter.finish();
		else {
			if (newsletter.w)
				newsletter.w = false;
			else
				newsletter.o--;
		}
	}
}
