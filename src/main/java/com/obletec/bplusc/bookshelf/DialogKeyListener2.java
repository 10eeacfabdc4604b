/*
 * Key filter for the local book detail dialog that swallows the search key.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener2 implements DialogInterface.OnKeyListener {
	final LocalBookDetailDialog dialog;

	DialogKeyListener2(LocalBookDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// Returning true consumes both the down and up events of the search key; every other key
		// gets the dialog's default handling, so Back still cancels.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
