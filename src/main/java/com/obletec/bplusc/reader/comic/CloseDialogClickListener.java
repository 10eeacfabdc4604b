/*
 * Click handler that exits the reader first and then dismisses the reader's read-again dialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	final ComicReader reader;

	CloseDialogClickListener(ComicReader reader) {
		this.reader = reader;
	}
	
	public void onClick(View view) {
		reader.exitReader();
		reader.readAgainDialog.dismiss();
	}
}
