/*
 * Handles a dismiss click: it saves the kindly-remind flag, sends empty message 0 to the dialog's
 * static callback if one is set, then finishes the dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

class DismissClickListener2 implements View.OnClickListener {
	final KindlyRemindDialog dialog;
	
	DismissClickListener2(KindlyRemindDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		ReaderPreferences.load2(dialog);
		ReaderPreferences.setKindlyRemind(true);
		ReaderPreferences.commit();
		
		if (KindlyRemindDialog.callback != null) {
			KindlyRemindDialog.callback.sendEmptyMessage(0);
		}
		
		dialog.finish();
	}
}
