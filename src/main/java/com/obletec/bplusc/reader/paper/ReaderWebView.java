/*
 * Scroll web view whose refresh also clears the reader web view's cookies and turns off its cache.
 * It then reloads the reader's URL, with parameters appended, as type 1000 for the current page
 * request.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.webkit.WebSettings;

class ReaderWebView extends PaperScrollWebView {
	final MnPaperReader reader;

	@Override
	protected void refreshView() {
		super.refreshView();

		reader.contentWebView.clearCookies(MnPaperReader.currentInstance);
		reader.contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		reader.loadPage(1000, reader.appendParams(reader.url), reader.pageRequest);
	}

	ReaderWebView(MnPaperReader paperReader, Context context,PageNavigationListener navigationListener) {
		super(context, navigationListener);
		reader = paperReader;
	}
}
