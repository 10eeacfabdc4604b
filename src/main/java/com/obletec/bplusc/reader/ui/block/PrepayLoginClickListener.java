package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * @class Prepay button listener that requires login
 */
class PrepayLoginClickListener implements View.OnClickListener {
	/** The block this listener acts on */
	final TwoButtonBlock owner;
	
	PrepayLoginClickListener(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The prepay key selects the second confirmation text; it is set before login because the
		// callback reads it.
		owner.confirmDescKey = "PREPAY_SECOND_CONFIRM_FEE_DESC";
		LoginManager.requireLogin(view.getContext(), owner.loginCallback);
	}
}
