/*
 * Retry answer for the catalog request: agreeing calls sendCatalogRequest again, while declining
 * sets result 3 and finishes ChapterProductInfo.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class ChapterProductRetryListener implements ResendListener {

	final ChapterProductInfo productInfo;
	
	ChapterProductRetryListener(ChapterProductInfo productInfo) {
		this.productInfo=productInfo;
	}

	@Override
	public void resendRequest(boolean isAgree) {
		if (isAgree) {
			productInfo.sendCatalogRequest();
		} else {
			productInfo.setResult(3);
			productInfo.finish();
		}
	}
}
