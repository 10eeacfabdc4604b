/*
 * Resends a ChapterProductInfo request once the user answers a retry prompt; requestTag uses the
 * same strings the product tasks pass to showDisconnectDialog. For the three subscribe tags, it
 * first fills the product's shared request fields (catalog or product and fascicle ids, counter,
 * simsi, stoken) and then sends. The catalog and batch download tags resend directly, and
 * declining closes the screen.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;

class ChapterProductCatalogRetryListener implements ResendListener {

	final ChapterProductInfo productInfo;
	final String requestTag;
	
	ChapterProductCatalogRetryListener(ChapterProductInfo productInfo, String requestTag) {
		this.productInfo=productInfo;
		this.requestTag=requestTag;
	}

	@Override
	public void resendRequest(boolean isAgree) {
		if (isAgree) {
			if (requestTag.equals("requestIsFromPrepayCatalog")) {
				// Login type 2 sends signed fields: the counter is advanced first and then passed
				// with the saved IMSI to buildSessionToken, so the token matches the counter that
				// is sent. Any other login type, or no LoginModel, sends counter 0 with null simsi
				// and stoken.
				if (LoginModel.obtainInstance(productInfo.context) != null
						&& LoginModel.obtainInstance(productInfo.context)
								.getLoginType() == 2) {
					// 快速注册并且已经注册
					productInfo.catalogId = productInfo.productInfo
							.getCatalogId();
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
					productInfo.catalogId = productInfo.productInfo
							.getCatalogId();
					productInfo.counter = 0;
					productInfo.simsi = null;
					productInfo.stoken = null;
				}
				// Prepay subscriptions carry remark as promotionType; the common catalog branch
				// below sets it to null.
				productInfo.promotionType = productInfo.remark;
				productInfo.sendSubscribeContentRequest();
			} else if (requestTag.equals("requestIsFromCommonCatalog")) {
				if (LoginModel.obtainInstance(productInfo.context) != null
						&& LoginModel.obtainInstance(productInfo.context)
								.getLoginType() == 2) {
					// 快速注册并且已经注册
					productInfo.catalogId = productInfo.productInfo
							.getCatalogId();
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
					productInfo.catalogId = productInfo.productInfo
							.getCatalogId();
					productInfo.counter = 0;
					productInfo.simsi = null;
					productInfo.stoken = null;
				}
				productInfo.promotionType = null;
				productInfo.sendSubscribeContentRequest();
			} else if (requestTag.equals("requestIsFromFascicleSubscribeContent")) {
				if (LoginModel.obtainInstance(productInfo.context) != null
						&& LoginModel
								.obtainInstance(
										productInfo.context)
								.getLoginType() == 2) {
					productInfo.productId = productInfo.productInfo
							.getProductId();
					productInfo.fascicleId = productInfo.productInfo
							.getFascicleId();
					productInfo.count = -1;
					productInfo.counter = PhoneStateHelper
							.getInstance(
									productInfo.context)
							.incrementCounter();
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
			} else if (requestTag.equals("requestIsGetContentProductInfo")) {
				productInfo.sendCatalogRequest();
			} else if (requestTag.equals("requestIsBatchFascicleDownload")) {
				productInfo.sendBatchDownloadRequest();
			} else {
				productInfo.onSubscribeClicked();
			}
		} else {
			// Declining ends with result 1, whereas the other ChapterProductInfo retry listeners
			// and tasks use 3.
			productInfo.setResult(1);
			productInfo.finish();
		}
	}
};
