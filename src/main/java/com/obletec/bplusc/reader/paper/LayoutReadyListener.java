/*
 * One-shot global layout listener that runs after the reader's layout pass. It tells the flip
 * layout it is ready, but only when a reload is pending and the flip layout is not hidden.
 */
package com.obletec.bplusc.reader.paper;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MnPaperReader reader;

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		if (reader.needReload && !reader.flipLayoutHidden) {
			reader.bookFlipLayout.onLayoutReady();
		}
		// Unregisters itself on every call, so later layout passes never trigger it again.
		reader.readerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	LayoutReadyListener(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
