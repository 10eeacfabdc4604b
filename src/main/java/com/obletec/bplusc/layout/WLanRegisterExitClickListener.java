/*
 * Handles a button on a WLanRegister dialog that dismisses the dialog and then finishes the
 * register activity.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class WLanRegisterExitClickListener implements View.OnClickListener {

	final WLanRegister register;
	
	final ReaderAlertDialog dialog;
	
	WLanRegisterExitClickListener(WLanRegister register, ReaderAlertDialog dialog) {
		this.register = register;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		register.finish();
	}
}
