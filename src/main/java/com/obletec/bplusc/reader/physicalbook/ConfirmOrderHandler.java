/*
 * Handles replies for the order confirmation screen, where msg.what names the request and arg1
 * holds the server result code. The progress dialog is always closed first; after that, nothing
 * else happens once the screen was cancelled. Codes -1 and 7071 offer a resend through ErrorDialog
 * and ConfirmOrderResendListener. Any other non-zero code shows its mapped message and closes the
 * screen. A zero code finishes request 53 (commit) or 54 (order details).
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class ConfirmOrderHandler extends Handler {
	final PaperBookConfirmOrder order;

	ConfirmOrderHandler(final PaperBookConfirmOrder ownerOrder) {
		super();
		order = ownerOrder;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int requestCode = msg.what;
		// The int is turned into a string so it can be matched against codes such as "7071"; for
		// example, arg1 = 0 gives "0".
		String errorCode = String.valueOf(msg.arg1);
		order.dismissDialog();
		// requesting is set to true by ConfirmOrderCancelListener, so replies that arrive after a
		// cancel are ignored.
		if (!order.requesting) {
			if (requestCode == 0 || errorCode == null) {
				return;
			}
			// 出错时弹出错误对话框，可重发请求
			if (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071")) {
				// This branch, the general error branch and cases 53 and 54 each remove one entry
				// from the shared pendingOrderTypes queue.
				PaperBookConfirmOrder.pendingOrderTypes.poll();
				if (order.loadingDialog.isShowing()) {
					order.loadingDialog.dismissSafely();
				}
				order.submitted = false;
				// When checkAndDismissDialogs returns true no error dialog is built; otherwise a
				// resend repeats the request named by msg.what.
				if (!ErrorDialog.checkAndDismissDialogs(order)) {
					ErrorDialog errDialog = new ErrorDialog(PaperBookConfirmOrder.currentActivity);
					errDialog.handleError(true, errorCode, new ConfirmOrderResendListener(this, msg.what));
				}
				return;
			}
			// Any other non-zero code ends the flow: for arg1 = 5 the message mapped to "5" is
			// toasted if it is non-empty, then the screen closes.
			if (!"0".equals(errorCode)) {
				order.dismissLoading();
				if (AppHelper.getErrorMessage(errorCode) != null && !"".equals(AppHelper.getErrorMessage(errorCode))) {
					Toast.makeText(PaperBookConfirmOrder.currentActivity, AppHelper.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
				}
				PaperBookConfirmOrder.pendingOrderTypes.poll();
				order.finish();
				return;
			}
			switch (requestCode) {
			// Request 53 succeeded: the cart is cleared, the open cart view is refreshed, and
			// OrderInfo opens for cardOrderId.
			case 53:
				order.dismissLoading();
				PaperBookConfirmOrder.pendingOrderTypes.poll();
				order.submitted = false;
				Toast.makeText(PaperBookConfirmOrder.currentActivity, order.getString(R.string.paper_book_creat_order_commit), Toast.LENGTH_LONG)
						.show();

				order.dismissLoading();
				CartItem.clearCart();
				if (ShoppingCartView.getInstance() != null) {
					ShoppingCartView.getInstance().refresh();
				}
				Intent intent = new Intent(PaperBookConfirmOrder.currentActivity, OrderInfo.class);
				intent.putExtra("ORDER_ORDER_ID_TAG", order.cardOrderId);
				order.startActivity(intent);
				order.finish();
				break;

			case 54:
				order.dismissLoading();
				PaperBookConfirmOrder.pendingOrderTypes.poll();
				order.submitted = false;
				// A null document means no parsed reply, so a network hint is shown instead of
				// binding.
				XmlDocument doc = (XmlDocument) msg.obj;
				if (doc == null) {
					order.dismissLoading();
					Toast.makeText(PaperBookConfirmOrder.currentActivity, order.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
					break;
				}
				order.bindOrderInfo(doc);
				order.dismissLoading();
				break;
			}

			return;
		}
	}
}
