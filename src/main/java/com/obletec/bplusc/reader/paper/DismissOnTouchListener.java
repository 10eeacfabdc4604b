/*
 * Touch listener that dismisses the reader's settings popup when a touch lands outside it.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
	final MnPaperReader reader;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			reader.settingsPopup.dismiss();
		}
		// Returns false in every case, so the event still reaches other handlers.
		return false;
	}

	DismissOnTouchListener(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
