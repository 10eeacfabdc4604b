/*
 * Processes the OrderMore request replies on the main thread, with the request type in msg.what
 * and the result code in arg1. Every failure path dismisses the loading dialog if it is showing
 * and calls setLoading(false). Codes -1 and 7071 open an ErrorDialog tied to
 * OrderMoreRetryCallback, and -2 shows a toast and closes the screen on the first load. For
 * message 30, a code of 0 loads the XmlDocument into the list and calls setLoading(true).
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class OrderMoreHandler extends Handler {
    final OrderMore orderMore;
    
    OrderMoreHandler(OrderMore orderMore) {
        super();
        this.orderMore = orderMore;
    }

    @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int messageWhat = msg.what;
		String responseCode = String.valueOf(msg.arg1);
		// Once refreshing is true, for example after OrderMoreCancelListener ran, every message is
		// dropped before any other check.
		if (orderMore.refreshing) {
			return;
		}
		if (messageWhat == 0 || responseCode == null) {
			return;
		}
		if (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")) {
			if (orderMore.loadingDialog.isShowing()) {
				orderMore.loadingDialog.dismissSafely();
			}
			orderMore.setLoading(false);
			if (!ErrorDialog.checkAndDismissDialogs(OrderMore.currentActivity)) {
				ErrorDialog dialog = new ErrorDialog(OrderMore.currentActivity);
				dialog.handleError(true, responseCode, new OrderMoreRetryCallback(this, messageWhat));
			}
			return;
		}
		if (responseCode.equals("-2")) {
			if (orderMore.loadingDialog.isShowing()) {
				orderMore.loadingDialog.dismissSafely();
			}
			orderMore.setLoading(false);
			Toast.makeText(OrderMore.currentActivity, AppHelper.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
			if (orderMore.firstLoad) {
				orderMore.finish();
			}
			return;
		}
		switch (messageWhat) {
		case 30:
			if (responseCode.equalsIgnoreCase("0")) {
				XmlDocument response = (XmlDocument) msg.obj;
				if (response == null) {
					if (orderMore.loadingDialog.isShowing()) {
						orderMore.loadingDialog.dismissSafely();
					}
					orderMore.setLoading(false);
					Toast.makeText(OrderMore.currentActivity,
							orderMore.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
					return;
				} else {
					// The document is loaded before showOrderList is called, and the loading
					// dialog is dismissed only after both.
					orderMore.loadOrders(response);
					orderMore.showOrderList();
				}
				if (orderMore.loadingDialog.isShowing()) {
					orderMore.loadingDialog.dismissSafely();
				}
				orderMore.setLoading(true);
			} else {
				if (orderMore.loadingDialog.isShowing()) {
					orderMore.loadingDialog.dismissSafely();
				}
				orderMore.setLoading(false);
				// Unlike the -2 path, these other error codes never close the screen, even on the
				// first load.
				if ((AppHelper.getErrorMessage(responseCode) != null)
						&& !"".equals(AppHelper.getErrorMessage(responseCode))) {
					Toast.makeText(OrderMore.currentActivity,
							AppHelper.getErrorMessage(responseCode),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
