/*
 * Click handler that dismisses the alert dialog it was built with, whichever view was clicked.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** 关闭dialog
 */
class DialogDismissListener implements View.OnClickListener {
	final ComicReader reader;
	final ReaderAlertDialog dialog;

	DialogDismissListener(ComicReader reader, ReaderAlertDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		dialog.dismiss();
	}
}
