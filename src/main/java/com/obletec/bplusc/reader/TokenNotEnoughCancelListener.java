/*
 * Dismisses the given ReaderAlertDialog on click and does nothing else, so the ChapterProductInfo
 * screen stays open with no result set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class TokenNotEnoughCancelListener implements View.OnClickListener {

	final ChapterProductInfo productInfo;
	final ReaderAlertDialog dialog;
	
	TokenNotEnoughCancelListener(ChapterProductInfo productInfo, ReaderAlertDialog dialog) {
		this.productInfo=productInfo;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
};
