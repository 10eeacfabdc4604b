/*
 * Cancel button: sends -1 to the shared result handler if one is set, then closes the dialog and
 * finishes the activity, which runs the destroy callback.
 */
package com.obletec.bplusc.login;

import android.view.View;

class NoContextCancelListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (NoContextAlertDialog.resultHandler != null) {
			NoContextAlertDialog.resultHandler.sendEmptyMessage(-1);
		}
		activity.dialog.dismiss();
		activity.finish();
	}

	NoContextCancelListener(NoContextAlertDialog ncad) {
		activity = ncad;
	}
	final NoContextAlertDialog activity;
}
