/*
 * Resubscribes the chapters through the reader when the network was set, and otherwise exits the
 * reader. It carries no request type and refreshes no credentials.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.ResendListener;

/**重新请求月票信息，否则退出阅读器
*/
class ReaderRetryCallback implements ResendListener {
	final ComicReader reader;

	ReaderRetryCallback(ComicReader reader) {
		this.reader = reader;
	}
	
	public void resendRequest(boolean isSetNetwork) {
		if (isSetNetwork) {
			reader.subscribeChapters();
		} else {
			reader.exitReader();
		}
	}
}
