package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.login.LoginCallback;

/**
 * @class TwoButtonBlock login callback method
 */
class TwoButtonLoginCallback extends LoginCallback {
	/** The block this callback acts on */
	final TwoButtonBlock owner;
	
	TwoButtonLoginCallback(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/**
	 * The key is read at login time, so the last button clicked before login decides the dialog
	 * text.
	 */
	@Override
	public void execute() {
		// After successful login, confirm with the stored description key
		owner.onConfirmed(owner.confirmDescKey);
	}
}
