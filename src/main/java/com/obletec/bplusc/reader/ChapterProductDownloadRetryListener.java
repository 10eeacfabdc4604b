/*
 * On agreement, requests a fascicle batch download through BatchDownloadFasciclePresenter for the
 * product's contentId, with replies going to its responseHandler. On refusal, it sets result 3 and
 * finishes.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;

class ChapterProductDownloadRetryListener implements ResendListener {

	final ChapterProductInfo productInfo;
	
	ChapterProductDownloadRetryListener(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void resendRequest(boolean isAgree) {
		if (isAgree) {
			// A fresh DownloadTask replaces any earlier one, and only its contentId is filled in
			// before it is copied.
			productInfo.downloadData = new DownloadTask();

			productInfo.downloadData.contentId = productInfo.contentId;
			BatchDownloadFasciclePresenter presenter = new BatchDownloadFasciclePresenter(
					productInfo.context, productInfo.responseHandler);
			Bundle b = new Bundle();
			DownloadTask downloadData = null;
			// The bundle receives this clone, not the task stored in productInfo.downloadData.
			try {
				downloadData = (DownloadTask) productInfo.downloadData
						.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			b.putString("contentId", downloadData.contentId);
			b.putSerializable("downloadData", downloadData);
			presenter.sendRequestWithParams(b);
		} else {
			productInfo.setResult(3);
			productInfo.finish();
		}
	}
}
