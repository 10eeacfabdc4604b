/*
 * Loading-hint callback that sets needsLoad, so the handler ignores pending responses. It also
 * resets the header and shows the cancel view when nothing has loaded or the content is empty.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

class ReloadCallback implements VoidCallback {
	final BookMainPage page;
	
	ReloadCallback(BookMainPage page) {
		this.page = page;
	}
	
	@Override
	public void call() {
		page.needsLoad = true;
		page.setHeaderVisible(false);
		if (page.loadState != 0) {
			page.showCancelView();
		} else if (page.contentLayout.getChildCount() == 0) {
			page.showCancelView();
		}
	}
}
