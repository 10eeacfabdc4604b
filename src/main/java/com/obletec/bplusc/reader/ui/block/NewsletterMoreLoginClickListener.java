package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 新刊版块列表页登陆listener
 */
class NewsletterMoreLoginClickListener implements View.OnClickListener {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more		newsletter more page
	 */
	NewsletterMoreLoginClickListener(BoutiqueNewsletterMore more) {
		this.more = more;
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
			case 32:
			case 33:				
				// Only tags 32 and 33 act. The menu closes before the login page opens from the page, using
				// the default option.
				more.menuView.dismiss();
				LoginManager.openLoginPage(more, LoginManager.getLoginOption());
				break;
			default:
				break;
		}
	}
}
