/*
 * Button handler that closes its dialog, then retries login through loginWithSmsOrNetwork with the
 * context and mode chosen at construction.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class LoginRetryClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// No result handler is passed for the retried login.
		loginModel.loginWithSmsOrNetwork(context, smsOrNetwork, null);
	}

	LoginRetryClickListener(LoginModel loginModel, ReaderAlertDialog alertDialog, Context context, boolean smsOrNetwork) {
		this.loginModel = loginModel;
		dialog = alertDialog;
		this.context = context;
		this.smsOrNetwork = smsOrNetwork;
	}
	final LoginModel loginModel;
	final ReaderAlertDialog dialog;
	final Context context;
	final boolean smsOrNetwork;
}
