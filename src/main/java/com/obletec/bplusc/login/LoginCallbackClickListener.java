/*
 * Button handler that closes its dialog first, then asks LoginModel to run loginAsGuest with the
 * flag and handler captured at construction.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class LoginCallbackClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Dismissed before the login call so the dialog is gone whatever that call does next.
		dialog.dismiss();
		loginModel.loginAsGuest(asGuest, handler);
	}

	LoginCallbackClickListener(LoginModel loginModel, ReaderAlertDialog alertDialog, boolean asGuest, Handler handler) {
		this.loginModel = loginModel;
		dialog = alertDialog;
		this.asGuest = asGuest;
		this.handler = handler;
	}
	final LoginModel loginModel;
	final ReaderAlertDialog dialog;
	final boolean asGuest;
	final Handler handler;
}
