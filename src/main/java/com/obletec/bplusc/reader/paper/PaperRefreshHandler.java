/*
 * Handler that, on any message, marks the flip layout ready when it is shown and a reader instance
 * exists. It then shows the guide widget unless fromNotice or fromLocalMeb is set.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class PaperRefreshHandler extends Handler {
	final MnPaperReader reader;

	@Override
	public void handleMessage(Message message) {
		if ((reader.bookFlipLayout != null) && reader.bookFlipLayout.isShown() && (MnPaperReader.currentInstance != null)) {
			reader.bookFlipLayout.setReady(true);
			if (!reader.fromNotice && !reader.fromLocalMeb) {
				reader.guideWidget.show();
			}
		}
	}

	PaperRefreshHandler(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
