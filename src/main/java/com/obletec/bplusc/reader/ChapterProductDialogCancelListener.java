package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ChapterProductDialogCancelListener implements View.OnClickListener {

	final ChapterProductInfo productInfo;
	final ReaderAlertDialog dialog;
	
	ChapterProductDialogCancelListener(ChapterProductInfo productInfo, ReaderAlertDialog dialog) {
		this.productInfo=productInfo;
		this.dialog=dialog;
	}

	/**
	 * Cancel only closes the dialog; the screen stays open and no request is sent.
	 */
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
};
