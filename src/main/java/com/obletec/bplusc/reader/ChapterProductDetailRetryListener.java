/*
 * On agreement, sends a BatchDownloadChapterPresenter request for the product's bookId, with
 * chapterList stored under the key chapterId, and routes replies to the product's responseHandler.
 * On refusal, it sets result 3 and finishes.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;

class ChapterProductDetailRetryListener implements ResendListener {

	final ChapterProductInfo productInfo;
	
	ChapterProductDetailRetryListener(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void resendRequest(boolean isAgree) {
		if (isAgree) {
			BatchDownloadChapterPresenter presenter = new BatchDownloadChapterPresenter(
					productInfo.context, productInfo.responseHandler);
			Bundle b = new Bundle();
			b.putString("bookId", productInfo.bookId);
			b.putSerializable("chapterId", productInfo.chapterList);
			presenter.sendRequestWithParams(b);
		} else {
			productInfo.setResult(3);
			productInfo.finish();
		}
	}
}
