/*
 * Key listener for the import progress dialog: it swallows the Search key so it has no effect and
 * leaves every other key to the dialog's default handling.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * AlertDialog内容部分的按键侦听，对默认处理不理想的按键进行特殊处理
 */

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final ImportProgressDialog dialog;
	DialogKeyListener(final ImportProgressDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true marks the event as consumed; the false below lets the dialog process all
		// other keys normally.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 不响应Search键
			return true;
		}
		return false;
	}
}
