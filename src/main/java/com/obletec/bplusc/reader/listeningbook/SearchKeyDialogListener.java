/*
 * Dialog key listener that consumes the search key by returning true, so nothing else handles it;
 * every other key returns false and is processed normally.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyDialogListener implements DialogInterface.OnKeyListener {
    final ListeningBookActivity activity;

    SearchKeyDialogListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true; //eat this event
        }
        return false;
    }
}
