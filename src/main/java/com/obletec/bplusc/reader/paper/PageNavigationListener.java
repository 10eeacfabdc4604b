/*
 * Callbacks that PaperScrollWebView and its gesture listener raise for flings, vertical scrolls
 * and page-script page requests.
 */
package com.obletec.bplusc.reader.paper;

public interface PageNavigationListener {
	void onFlingForward();
	void onFlingBackward();
	void onVerticalScroll(boolean upDirection);
	void onNextPage(String currentUrl, String nextUrl, PaperRequest pageRequest);
	void onPrevPage(String currentUrl, String prevUrl, PaperRequest pageRequest);
}
