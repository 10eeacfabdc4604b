package com.obletec.bplusc.plugin;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {

	final DeletePluginDialogFragment dialog;
	
	DeleteConfirmClickListener(DeletePluginDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * The object from i() must implement PluginOperationListener, or the cast fails.
	 */
	@Override
	public void onClick(View v) {
		dialog.a();
		((PluginOperationListener) dialog.i()).onDeleteConfirmed(dialog.type);
	}

}
