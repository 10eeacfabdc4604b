package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * @class Again subscribe to BUTTON login ListenerClass
 */
class TransactLoginClickListener implements View.OnClickListener {
	/** The block this listener acts on */
	final TwoButtonBlock owner;
	
	TransactLoginClickListener(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The key must be stored before requireLogin, because the login callback reads it to pick
		// the confirmation text.
		owner.confirmDescKey = "SECOND_CONFIRM_FEE_DESC";
		LoginManager.requireLogin(view.getContext(), owner.loginCallback);
	}
}
