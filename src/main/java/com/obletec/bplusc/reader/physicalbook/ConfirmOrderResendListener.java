/*
 * Resend callback for ErrorDialog, built by ConfirmOrderHandler. For request 54 it calls
 * submitOrder again. For request 53 it rebuilds the commit request, shows the progress message and
 * sends the same parameters as ConfirmOrderDialogConfirmListener. If reSend is false or the code
 * is anything else, nothing happens.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.CommitOrderPresenter;
import com.renvilia.reader.qljx.R;

class ConfirmOrderResendListener implements ResendListener {
	/**
	 * The msg.what of the failed reply, which chooses the request to repeat.
	 */
	final int requestCode;
	final ConfirmOrderHandler handler;

	ConfirmOrderResendListener(final ConfirmOrderHandler ownerHandler, int requestCode) {
		handler = ownerHandler;
		this.requestCode = requestCode;
	}

	public void resendRequest(boolean reSend) {
		if (reSend) {
			if (requestCode == 54) {
				handler.order.submitOrder();
			} else if (requestCode == 53) {
				handler.order.showMessageDialog(handler.order.getString(R.string.postrequest_commit_order_progressdialog_messsage));
				Bundle bundle = new Bundle();
				CommitOrderPresenter presenter = new CommitOrderPresenter(PaperBookConfirmOrder.currentActivity, handler.order.handler);
				bundle.putString("orderId", handler.order.cardOrderId);
				bundle.putString("type", handler.order.payType);
				bundle.putString("hasConfirmed", "1");
				bundle.putString("isNeedReceipt", handler.order.extraInfo);
				bundle.putString("receiptName", handler.order.receiptName);
				presenter.sendRequestWithParams(bundle);
			}
		}
	}
}
