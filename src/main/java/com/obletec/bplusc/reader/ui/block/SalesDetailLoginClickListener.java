package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 特惠促销详情登陆listener
 */
class SalesDetailLoginClickListener implements View.OnClickListener {
	/** sales detail page  **/
	final BoutiqueSalesDetail detail;
	
	/**
	 * constructor
	 * 
	 * @param	detail		sales detail page
	 */
	SalesDetailLoginClickListener(BoutiqueSalesDetail detail) {
		this.detail = detail;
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
			// Only tags 32 and 33 act. the menu closes first, then login opens from the page with the default
			// option.
			case 32:
			case 33:				
				detail.menuView.dismiss();
				LoginManager.openLoginPage(detail, LoginManager.getLoginOption());
				break;
			default:
				break;
		}
	}
}
