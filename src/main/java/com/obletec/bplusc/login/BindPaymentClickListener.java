/*
 * Handles a click in the reminder dialog: it saves the kindly-remind flag to preferences, then
 * opens the payment-number binding screen for a result, using KindlyRemindDialog.showCount as the
 * request code.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;

class BindPaymentClickListener implements View.OnClickListener {
	final KindlyRemindDialog dialog;
	
	BindPaymentClickListener(KindlyRemindDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		ReaderPreferences.load2(dialog);
		ReaderPreferences.setKindlyRemind(true);
		ReaderPreferences.commit();
		
		Intent intent = new Intent(dialog, BindPaymentNumber.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		dialog.startActivityForResult(intent, KindlyRemindDialog.showCount);
	}
}
