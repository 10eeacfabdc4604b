/*
 * Click handler that dismisses the given alert dialog and does nothing else.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;



class DismissDialogListener implements View.OnClickListener {
	
	final PhysicalBookAbstract activity;
	
	final ReaderAlertDialog dialog;
	
	DismissDialogListener(PhysicalBookAbstract physicalBookAbstract,ReaderAlertDialog dialog) {
		this.activity = physicalBookAbstract;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
