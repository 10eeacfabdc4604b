/*
 * Closes the delete dialog, then passes the dialog's type to the host activity's
 * onOperationResult; the activity must implement PluginOperationListener, or the cast fails.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {

	final DeletePluginDialogFragment dialog;
	
	DeleteConfirmClickListener(DeletePluginDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * The activity must implement PluginOperationListener, or the cast fails.
	 */
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		((PluginOperationListener) dialog.getActivity()).onOperationResult(dialog.type);
	}

}
