/*
 * Starts a batch download for ChapterProductInfo. Offline, it shows the "-2" error toast, sets
 * result 3 and finishes. Online, it sends the request only if PhoneStateHelper allows network use;
 * otherwise it opens the disconnect dialog tagged requestIsBatchFascicleDownload, the tag that
 * ChapterProductCatalogRetryListener answers with sendBatchDownloadRequest.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.AppHelper;

class ChapterProductBatchDownloadTask extends LoginCallback {

	final ChapterProductInfo productInfo;
	
	ChapterProductBatchDownloadTask(ChapterProductInfo productInfo) {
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
			productInfo.sendBatchDownloadRequest();
		} else {
			productInfo.showDisconnectDialog("requestIsBatchFascicleDownload");
		}
	}
};
