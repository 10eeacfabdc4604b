/*
 * Confirm button of SaleReserveClickListener's dialog. It dismisses the dialog first. Then, if the
 * phone's network state is allowed, it shows a progress indicator, fills the product screen's
 * request fields and sends the subscribe request with no promotion type. Otherwise it shows the
 * disconnect dialog tagged for the common catalog.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class SaleReserveConfirmClickListener implements View.OnClickListener {
	SaleReserveConfirmClickListener(SaleReserveClickListener activity,
			ReaderAlertDialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	final SaleReserveClickListener activity;

	final ReaderAlertDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (PhoneStateHelper.getInstance(activity.activity.context)
				.isNetworkAllowed()) {

			// Content type "4" uses DownloadContentController's progress dialog; other types use
			// the screen's own, shown only when present and not already visible.
			if (activity.activity.contentType.equalsIgnoreCase("4")) {
				DownloadContentController.getInstance(activity.activity)
						.showProgressDialog();

			} else if (activity.activity.progressDialog != null
					&& !activity.activity.progressDialog.isShowing()) {
				activity.activity.progressDialog.showSafely();
			}

			if (LoginModel.obtainInstance(activity.activity.context)
					.getLoginType() == 2) {

				// The counter must be set before the token, which is built from the saved IMSI and
				// this counter.
				activity.activity.catalogId = activity.activity.productInfo
						.getCatalogId();
				activity.activity.counter = PhoneStateHelper.getInstance(
						activity.activity.context).incrementCounter();
				activity.activity.simsi = PhoneStateHelper.getInstance(
						activity.activity.context).getSubscriberDigest();
				activity.activity.stoken = PhoneStateHelper.getInstance(
						activity.activity.context).buildSessionToken(
						PhoneStateHelper.getInstance(activity.activity.context)
								.getDecryptedSavedImsi(),
						activity.activity.counter);
			} else {
				// Other login types clear the counter, digest and token.
				activity.activity.catalogId = activity.activity.productInfo
						.getCatalogId();
				activity.activity.counter = 0;
				activity.activity.simsi = null;
				activity.activity.stoken = null;
			}
			activity.activity.promotionType = null;
			activity.activity.sendSubscribeContentRequest();
		} else {
			activity.activity
					.showDisconnectDialog("requestIsFromCommonCatalog");
		}
	}
}
