/*
 * Runs a repeating progress refresh: message 1 calls refreshProgress and passes the delay it
 * returns to postProgressUpdate; other message codes are ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ListeningBookActivity activity;

    ProgressHandler(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The refresh itself chooses the delay, so the interval can differ from call to
                // call.
                long delay = activity.refreshProgress();
                activity.postProgressUpdate(delay);
                break;
            default:
                break;
        }
    }
}
