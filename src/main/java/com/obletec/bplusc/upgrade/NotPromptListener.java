/*
 * "Don't prompt again" button. It saves the not-prompt flag, reports RESULT_NOT_PROMPT to the
 * caller, dismisses the dialog and finishes the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class NotPromptListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final ReaderAlertDialog updateDialog;

	NotPromptListener(UpgradeDialog dialog, ReaderAlertDialog updateDialog) {
		this.dialog = dialog;
		this.updateDialog = updateDialog;
	}

	@Override
	public void onClick(View v) {
		// The flag is committed before the activity finishes, so it is already stored when the
		// caller reads the result.
		ReaderPreferences.setNotPrompt(true);
		ReaderPreferences.commit();
		this.dialog.setResult(UpgradeDialog.RESULT_NOT_PROMPT);
		this.updateDialog.dismiss();
		this.dialog.finish();
	}
}
