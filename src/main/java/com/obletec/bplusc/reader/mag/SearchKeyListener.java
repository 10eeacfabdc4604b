/*
 * Dialog key listener that consumes the search key by returning true for it. It returns false for
 * every other key, so those keep their default dialog handling.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final MagazineReader reader;
    SearchKeyListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
    }
}
