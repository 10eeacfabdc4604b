/*
 * Retry callback for a failed request. When the network was set, type 3 resends the part-content
 * request and records the request order. Type 10 rebuilds the subscriber credentials and
 * resubscribes the content. Any other type does nothing, and the reader exits when the network was
 * not set.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.util.Logger;

/**重发内容请求，否则退出阅读器
 */
class ConnectionRetryCallback implements ResendListener {
	final ComicReader reader;
	final int requestType;

	ConnectionRetryCallback(ComicReader reader, int requestType) {
		this.reader = reader;
		this.requestType = requestType;
	}
	
	public void resendRequest(boolean isSetNetwork) {
		Logger.debug("ComicReader", "isConnected = " + isSetNetwork);
		if (isSetNetwork) {
			if (requestType == 3) {
				reader.sendGetPartContentRequest();
				reader.addRequestOrder();
			} else if (requestType == 10) {
				// Login type 2 takes a new counter, the subscriber digest and a session token
				// built from the saved IMSI and that counter; other login types, or no login
				// model, reset the counter to 0 and the digest and token to null.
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
				reader.subscribeContent();
			}

		} else {
			reader.exitReader();
		}
	}
}
