/*
 * Confirm button of the create-order dialog: it closes the dialog, shows loading, normalises the
 * receipt name and sends a commit request whose reply reaches resultHandler.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.CommitOrderPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

class CreatOrderDialogConfirmListener implements View.OnClickListener {
	final PaperBookCreatOrder order;
	final ReaderAlertDialog dialog;

	CreatOrderDialogConfirmListener(final PaperBookCreatOrder ownerOrder, final ReaderAlertDialog ownerDialog) {
		order = ownerOrder;
		dialog = ownerDialog;
	}

	public void onClick(final View view) {
		dialog.dismiss();
		order.showLoadingDialog(order.getString(R.string.postrequest_commit_order_progressdialog_messsage));
		// A name is cut to its first 20 chars, so 25 chars become 20; a null or empty name is
		// replaced by the default string resource.
		if (order.receiptName != null && !"".equals(order.receiptName)) {
			if (order.receiptName.length() > 20) {
				order.receiptName = order.receiptName.substring(0, 20);
			}
		} else {
			order.receiptName = order.getString(R.string.receiptname_default_value);
		}
		// These parameters match the request-53 resend in CreatOrderResendListener; keep both in
		// step.
		Bundle bundle = new Bundle();
		CommitOrderPresenter presenter = new CommitOrderPresenter(order, order.resultHandler);
		bundle.putString("orderId", order.confirmedOrderId);
		bundle.putString("type", order.orderType);
		bundle.putString("hasConfirmed", "0");
		bundle.putString("isNeedReceipt", order.needReceipt);
		bundle.putString("receiptName", order.receiptName);
		presenter.sendRequestWithParams(bundle);
	}
}
