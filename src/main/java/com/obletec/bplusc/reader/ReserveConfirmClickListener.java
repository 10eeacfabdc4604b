/*
 * Confirm button of SaleClickListener's reserve dialog. When the phone's network state is allowed,
 * it shows the progress dialog, fills the product screen's request fields and sends the subscribe
 * request. Otherwise it shows the disconnect dialog tagged for the prepay catalog. The dialog is
 * dismissed either way.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ReserveConfirmClickListener implements View.OnClickListener {
	ReserveConfirmClickListener(SaleClickListener activity,
			ReaderAlertDialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	final SaleClickListener activity;

	final ReaderAlertDialog dialog;

	@Override
	public void onClick(View view) {
		// 允许网络是可连接
		if (PhoneStateHelper.getInstance(activity.activity.context)
				.isNetworkAllowed()) {

			if (activity.activity.progressDialog != null
					&& !activity.activity.progressDialog.isShowing()) {
				activity.activity.progressDialog.showSafely();
			}

			if (LoginModel.obtainInstance(activity.activity.context) != null
					&& LoginModel.obtainInstance(activity.activity.context)
							.getLoginType() == 2) {
				// For login type 2 the counter is incremented first, because the session token is
				// built from the saved IMSI together with that same counter value.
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
				// Other login types send no counter, digest or token.
				activity.activity.catalogId = activity.activity.productInfo
						.getCatalogId();
				activity.activity.counter = 0;
				activity.activity.simsi = null;
				activity.activity.stoken = null;

			}

			// The remark was stored by SaleClickListener just before this dialog opened.
			activity.activity.promotionType = activity.activity.remark;

			activity.activity.sendSubscribeContentRequest();

		} else {
			activity.activity.showDisconnectDialog("requestIsFromPrepayCatalog");
		}
		dialog.dismiss();

	}
}
