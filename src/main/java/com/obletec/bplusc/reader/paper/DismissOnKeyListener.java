/*
 * Key listener for the reader's settings popup. It closes the popup when the menu key is released
 * or the back key is pressed, and consumes that event.
 */
package com.obletec.bplusc.reader.paper;

import android.view.KeyEvent;
import android.view.View;

class DismissOnKeyListener implements View.OnKeyListener {
	final MnPaperReader reader;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// menu key released or back key
		if (((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_MENU)) || (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			reader.settingsPopup.dismiss();
			return true;
		}
		return false;
	}

	DismissOnKeyListener(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
