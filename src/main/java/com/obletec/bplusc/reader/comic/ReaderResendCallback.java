/*
 * Resends a failed request by type once the network was set. Type 2 resends the chapter-info
 * request and records the request order. Type 8 rebuilds the credentials and resubscribes the
 * chapters. Type 11 resubscribes the catalog, but only while the static catalogId is non-null.
 * Without the network, only type 2 exits the reader and other types leave it open.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;

/**重发请求。
  */
class ReaderResendCallback implements ResendListener {
	final ComicReader reader;
	final int requestType;

	ReaderResendCallback(ComicReader reader, int requestType) {
		this.reader = reader;
		this.requestType = requestType;
	}
	
	public void resendRequest(boolean isSetNetwork) {
		if (isSetNetwork) {
			if (requestType == 2) {
				reader.sendGetChapterInfoRequest();
				reader.addRequestOrder();
			} else if (requestType == 8) {
				// Login type 2 takes a new counter, digest and session token from the phone state
				// helper; otherwise the counter becomes 0 and the digest and token null.
				if (LoginModel.obtainInstance(reader) != null && LoginModel.obtainInstance(reader).getLoginType() == 2) {
					reader.counter = PhoneStateHelper.getInstance(reader).incrementCounter();
					reader.simsi = PhoneStateHelper.getInstance(reader).getSubscriberDigest();
					reader.stoken = PhoneStateHelper.getInstance(reader).buildSessionToken(PhoneStateHelper.getInstance(reader)
							.getDecryptedSavedImsi(), reader.counter);
				} else {
					reader.counter = 0;
					reader.simsi = null;
					reader.stoken = null;
				}
				reader.subscribeChapters();

			} else if (requestType == 11) {
				// A null catalogId skips the resend entirely, even though it would later be
				// replaced from productInfo.
				if (ComicReader.catalogId != null) {
					// Promotion type "3", matched without regard to case, is kept; any other value
					// is cleared to null before subscribing, as done below. In both branches
					// catalogId is taken from productInfo when that exists, and the credentials
					// follow the same login-type rule as type 8.
					if (ComicReader.promotionType != null && ComicReader.promotionType.equalsIgnoreCase("3")) {
						if (LoginModel.obtainInstance(reader) != null
								&& LoginModel.obtainInstance(reader.context).getLoginType() == 2) {
							if (reader.productInfo != null) {
								ComicReader.catalogId = reader.productInfo.getCatalogId();
							}
							reader.counter = PhoneStateHelper.getInstance(reader.context).incrementCounter();
							reader.simsi = PhoneStateHelper.getInstance(reader.context).getSubscriberDigest();
							reader.stoken = PhoneStateHelper.getInstance(reader.context).buildSessionToken(
									PhoneStateHelper.getInstance(reader.context).getDecryptedSavedImsi(), reader.counter);
						} else {
							if (reader.productInfo != null) {
								ComicReader.catalogId = reader.productInfo.getCatalogId();
							}
							reader.counter = 0;
							reader.simsi = null;
							reader.stoken = null;
						}
						reader.subscribeCatalog();
					} else {
						if (LoginModel.obtainInstance(reader) != null
								&& LoginModel.obtainInstance(reader.context).getLoginType() == 2) {
							if (reader.productInfo != null) {
								ComicReader.catalogId = reader.productInfo.getCatalogId();
							}
							reader.counter = PhoneStateHelper.getInstance(reader.context).incrementCounter();
							reader.simsi = PhoneStateHelper.getInstance(reader.context).getSubscriberDigest();
							reader.stoken = PhoneStateHelper.getInstance(reader.context).buildSessionToken(
									PhoneStateHelper.getInstance(reader.context).getDecryptedSavedImsi(), reader.counter);
						} else {
							if (reader.productInfo != null) {
								ComicReader.catalogId = reader.productInfo.getCatalogId();
							}
							reader.counter = 0;
							reader.simsi = null;
							reader.stoken = null;
						}
						// The promotion type is cleared before subscribing, so the catalog request
						// runs without it.
						ComicReader.promotionType = null;
						reader.subscribeCatalog();
					}

				}

			}
		} else {
			if (requestType == 2) {
				reader.exitReader();
			}
		}
	}
}
