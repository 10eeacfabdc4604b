/*
 * Confirm button of the order confirmation dialog: closes the dialog, shows a progress message and
 * sends a commit-order request whose reply goes to the screen's handler.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.CommitOrderPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

class ConfirmOrderDialogConfirmListener implements View.OnClickListener {
	final PaperBookConfirmOrder order;
	final ReaderAlertDialog dialog;

	ConfirmOrderDialogConfirmListener(final PaperBookConfirmOrder ownerOrder, final ReaderAlertDialog ownerDialog) {
		order = ownerOrder;
		dialog = ownerDialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		order.showMessageDialog(order.getString(R.string.postrequest_commit_order_progressdialog_messsage));
		// These parameters match the request-53 resend in ConfirmOrderResendListener, so a change
		// here must be made there too.
		Bundle bundle = new Bundle();
		CommitOrderPresenter presenter = new CommitOrderPresenter(PaperBookConfirmOrder.currentActivity, order.handler);
		bundle.putString("orderId", order.cardOrderId);
		bundle.putString("type", order.payType);
		// The value here is "1", while CreatOrderDialogConfirmListener sends "0" for the same
		// request.
		bundle.putString("hasConfirmed", "1");
		bundle.putString("isNeedReceipt", order.extraInfo);
		bundle.putString("receiptName", order.receiptName);
		presenter.sendRequestWithParams(bundle);
	}
}
