/*
 * Dialog key listener that consumes the search key and logs it as invalid; every other key is
 * passed on by returning false.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obletec.bplusc.util.Logger;

class SearchKeyListener2 implements DialogInterface.OnKeyListener {
    final ListeningBookActivity activity;

    SearchKeyListener2(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the search key as handled, so the dialog takes no further action on
        // it.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Logger.verbose("ListeningBook", "search key is invalid");
            return true;
        } else {
            return false;
        }
    }
}
