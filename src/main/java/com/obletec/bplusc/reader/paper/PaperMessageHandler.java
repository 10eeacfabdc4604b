/*
 * Handler that hides whichever of the reader's popups is showing when any message arrives. It
 * checks the top popup first, so at most one popup is hidden per message.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class PaperMessageHandler extends Handler {
	final MnPaperReader reader;

	@Override
	public void handleMessage(Message message) {
		// 关闭正在显示的弹出栏
		if (reader.topPopup != null && reader.topPopup.isShowing()) {
			reader.topPopup.hide();
		} else if (reader.bottomPopup != null && reader.bottomPopup.isShowing()) {
			reader.bottomPopup.hide();
		}
	}

	PaperMessageHandler(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
