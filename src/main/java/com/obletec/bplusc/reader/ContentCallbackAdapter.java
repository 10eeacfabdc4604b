/*
 * Forwards page selection and deselection from the content view to BottomDialog.callback, which is
 * read at each event so the dialog's owner can assign it after creation.
 */
package com.obletec.bplusc.reader;

class ContentCallbackAdapter implements ContentCallback {
	ContentCallbackAdapter(BottomDialog dialog) {
		this.dialog = dialog;
	}

	final BottomDialog dialog;

	@Override
	public void onPageSelected(int pageId) {
		dialog.callback.onPageSelected(pageId);
	}

	@Override
	public void onPageDeselected(int pageId) {
		dialog.callback.onPageDeselected(pageId);
	}
}
