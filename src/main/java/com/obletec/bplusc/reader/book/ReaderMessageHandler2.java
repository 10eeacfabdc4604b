/*
 * Handler that forwards presenter results to the reader as arg1 in string form, what and obj. It
 * drops messages once the reader is destroying.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

class ReaderMessageHandler2 extends Handler {
    final BookReader reader;

    ReaderMessageHandler2(BookReader reader) {
        this.reader = reader;
    }

    public void handleMessage(Message msg) {
        if (!this.reader.mDestroying)
            this.reader.onPresenterResult(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
