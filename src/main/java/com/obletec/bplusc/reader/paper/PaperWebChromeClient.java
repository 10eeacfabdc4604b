/*
 * Chrome client attached by PaperScrollWebView; it keeps a reference to that view and leaves
 * progress updates to the default WebChromeClient behavior.
 */
package com.obletec.bplusc.reader.paper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PaperWebChromeClient extends WebChromeClient {

	final PaperScrollWebView webView;

	PaperWebChromeClient(PaperScrollWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

}
