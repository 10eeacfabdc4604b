/*
 * Dialog key listener that consumes the search key by returning true for KEYCODE_SEARCH, so the
 * dialog does not act on it. All other keys return false and get the dialog's default handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Process search key event.
 * 
 */
class SearchKeyListener implements DialogInterface.OnKeyListener {
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    SearchKeyListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Intercept the search key
        return (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
