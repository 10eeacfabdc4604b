/*
 * Passes each message to the reader's part-content handler (arg1 as text, then what, the data
 * bundle and obj), dropping it once the reader is destroyed.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

class ComicMessageHandler extends Handler {
    final ComicReader reader;
    
    ComicMessageHandler(ComicReader r) {
        reader = r;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(reader.destroyed)
            return;
        reader.handleResultPartContent(String.valueOf(msg.arg1), msg.what, msg.getData(), msg.obj);
    }
}
