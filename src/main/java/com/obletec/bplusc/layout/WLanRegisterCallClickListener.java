/*
 * Handles a button on a WLanRegister dialog: it closes the dialog first, then asks the register
 * screen to send an SMS to the fixed number.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class WLanRegisterCallClickListener implements View.OnClickListener {
	
	final WLanRegister register;
	
	final ReaderAlertDialog dialog;
	
	WLanRegisterCallClickListener(WLanRegister register, ReaderAlertDialog dialog) {
		this.register = register;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		register.sendSmsTo("10000000000");
	}
}
