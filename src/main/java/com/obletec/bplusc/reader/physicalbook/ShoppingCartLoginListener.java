package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Click handler that starts login from the cart screen; the outcome goes to detail.loginCallback.
 */
final class ShoppingCartLoginListener implements View.OnClickListener {
	final ShoppingCartDetail detail;

	ShoppingCartLoginListener(ShoppingCartDetail instance) {
		this.detail = instance;
	}

	@Override
	public void onClick(View v) {
		// Ask the user to log in unless an error dialog is already showing
		if (detail.errorDialog != null && detail.errorDialog.isShowing()) {
			return;
		}
		
		LoginManager.requireLogin(ShoppingCartDetail.instance, detail.loginCallback);
		return ;
	}
}
