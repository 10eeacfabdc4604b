/*
 * Dismisses the ReaderAlertDialog first and then calls openPaymentPage on ChapterProductInfo, so
 * the payment page opens after the prompt has closed.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class TokenNotEnoughConfirmListener implements View.OnClickListener {

	final ChapterProductInfo productInfo;
	final ReaderAlertDialog dialog;
	
	TokenNotEnoughConfirmListener(ChapterProductInfo productInfo, ReaderAlertDialog dialog) {
		this.productInfo=productInfo;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		productInfo.openPaymentPage();
	}
};
