package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * 新刊俱乐部登陆listener
 */
class NewsletterLoginClickListener implements View.OnClickListener {
	/** newsletter page */
	final BoutiqueNewsletter newsletter;
	
	/**
	 * constructor
	 * 
	 * @param	newsletter		newsletter page
	 */
	NewsletterLoginClickListener(BoutiqueNewsletter newsletter) {
		this.newsletter = newsletter;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// judge click view's tag
		switch (Integer.parseInt(view.getTag().toString())) {
			// Only tags 32 and 33 act. Any other numeric tag is ignored, and a non-numeric tag
			// throws.
			case 32:
			case 33:				
				newsletter.menuView.dismiss();
				break;
			default:
				break;
		}
	}
}
