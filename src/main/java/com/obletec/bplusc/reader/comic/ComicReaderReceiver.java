/*
 * Reacts to the reader broadcast action by showing an error dialog, unless checkAndDismissDialogs
 * returns true for this reader. The dialog's resend answer goes to ResendRequestCallback, which
 * either puts the comic view back into requesting or exits the reader.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.layout.ErrorDialog;

class ComicReaderReceiver extends BroadcastReceiver {
    final ComicReader reader;
    
    ComicReaderReceiver(ComicReader r) {
        reader = r;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.renvilia.reader.qljx.COMICREADER")) {
            if (!ErrorDialog.checkAndDismissDialogs(reader)) {
                ErrorDialog errorDialog = new ErrorDialog(reader.context);
                errorDialog.handleError(true, "-1",
                        new ResendRequestCallback(this));
            }
        }
    }
}
