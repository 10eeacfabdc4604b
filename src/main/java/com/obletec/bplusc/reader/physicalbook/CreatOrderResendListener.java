/*
 * Resend callback for ErrorDialog, built by CreatOrderHandler. For request 53 it normalises the
 * receipt name and sends the same commit request as CreatOrderDialogConfirmListener. For request
 * 52 it calls resubmitOrder. If reSend is false or the code is anything else, nothing is sent.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.CommitOrderPresenter;
import com.renvilia.reader.qljx.R;

class CreatOrderResendListener implements ResendListener {
	final CreatOrderHandler handler;

	/**
	 * The msg.what of the failed reply, which chooses the request to repeat.
	 */
	final int requestCode;

	CreatOrderResendListener(final CreatOrderHandler ownerHandler, int requestCode) {
		handler = ownerHandler;
		this.requestCode = requestCode;
	}

	public void resendRequest(boolean reSend) {
		if (reSend) {
			switch (requestCode) {
			case 53:
				// The same rule as the dialog confirm: a name is cut to 20 chars, and a null or
				// empty name gets the default resource string.
				if (handler.order.receiptName != null && !"".equals(handler.order.receiptName)) {
					if (handler.order.receiptName.length() > 20) {
						handler.order.receiptName = handler.order.receiptName.substring(0, 20);
					}
				} else {
					handler.order.receiptName = handler.order.getString(R.string.receiptname_default_value);
				}
				handler.order.showLoadingDialog(handler.order.getString(R.string.postrequest_commit_order_progressdialog_messsage));
				Bundle bundle = new Bundle();
				CommitOrderPresenter presenter = new CommitOrderPresenter(handler.order, handler.order.resultHandler);
				bundle.putString("orderId", handler.order.confirmedOrderId);
				bundle.putString("type", handler.order.orderType);
				bundle.putString("hasConfirmed", "0");
				bundle.putString("isNeedReceipt", handler.order.needReceipt);
				bundle.putString("receiptName", handler.order.receiptName);
				presenter.sendRequestWithParams(bundle);
				break;
			case 52:
				handler.order.resubmitOrder();
				break;
			}

		}
	}
}
