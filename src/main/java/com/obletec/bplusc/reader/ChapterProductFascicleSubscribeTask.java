/*
 * Subscribes to a product fascicle for ChapterProductInfo. Offline, it toasts the "-2" error, sets
 * result 3 and finishes. When PhoneStateHelper disallows network use, it opens the disconnect
 * dialog tagged requestIsFromFascicleSubscribeContent, which ChapterProductCatalogRetryListener
 * answers with this same field setup and sendSubscribeRequest.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppHelper;

class ChapterProductFascicleSubscribeTask extends LoginCallback {

	final ChapterProductInfo productInfo;
	
	ChapterProductFascicleSubscribeTask(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void execute() {
		if (!NetworkStateManager.getInstance(productInfo.context)
				.isConnected()) {
			Toast.makeText(
					productInfo,
					AppHelper.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			productInfo.setResult(3);
			productInfo.finish();
			return;
		}
		if (PhoneStateHelper.getInstance(productInfo.context).isNetworkAllowed()) {
			// Result 2 and resultIntent are set before sending. contentType must be non-null here,
			// and type "4" also opens DownloadContentController's progress dialog.
			productInfo.setResult(2, productInfo.resultIntent);
			if (productInfo.contentType.equalsIgnoreCase("4")) {
				DownloadContentController.getInstance(productInfo.context)
						.showProgressDialog();
			}
			// LoginModel.obtainInstance is expected to be non-null here. Login type 2 advances the
			// counter before building the session token from it and the saved IMSI; other types
			// send counter 0 with null simsi and stoken. count is -1 either way.
			if (LoginModel.obtainInstance(
					productInfo.context).getLoginType() == 2) {
				productInfo.productId = productInfo.productInfo
						.getProductId();
				productInfo.fascicleId = productInfo.productInfo
						.getFascicleId();
				productInfo.count = -1;
				productInfo.counter = PhoneStateHelper.getInstance(productInfo.context).incrementCounter();
				productInfo.simsi = PhoneStateHelper
						.getInstance(
								productInfo.context)
						.getSubscriberDigest();
				productInfo.stoken = PhoneStateHelper
						.getInstance(
								productInfo.context)
						.buildSessionToken(
								PhoneStateHelper
										.getInstance(
												productInfo.context)
										.getDecryptedSavedImsi(),
								productInfo.counter);
			} else {
				productInfo.productId = productInfo.productInfo
						.getProductId();
				productInfo.fascicleId = productInfo.productInfo
						.getFascicleId();
				productInfo.count = -1;
				productInfo.counter = 0;
				productInfo.simsi = null;
				productInfo.stoken = null;
			}
			productInfo.sendSubscribeRequest();
		} else {
			productInfo.showDisconnectDialog("requestIsFromFascicleSubscribeContent");
		}
	}
};
