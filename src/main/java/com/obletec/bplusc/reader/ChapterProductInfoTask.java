/*
 * Loads the product catalog for ChapterProductInfo. Offline, it toasts the "-2" error, sets result
 * 3 and finishes. When network use is disallowed, it shows the disconnect dialog tagged
 * requestIsGetContentProductInfo, which ChapterProductCatalogRetryListener answers with
 * sendCatalogRequest.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;

class ChapterProductInfoTask extends LoginCallback {

	final ChapterProductInfo productInfo;
	
	ChapterProductInfoTask(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void execute() {
		Logger.debug("ChapterProductInfo", "mTurnUserAgent");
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

			productInfo.sendCatalogRequest();
		} else {
			productInfo.showDisconnectDialog("requestIsGetContentProductInfo");
		}
	}

	/**
	 * Cancelling ends the screen just like the offline case, with result 3.
	 */
	@Override
	public void onCancel() {
		productInfo.setResult(3);
		productInfo.finish();
	}
}
