package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the part-content and product replies to MagazineReader.handleResultPartContent.
 */
class BookContentHandler extends Handler {
    final MagazineReader reader;

    BookContentHandler(MagazineReader r) {
        reader = r;
    }

    @Override
    public void handleMessage(Message msg) {
        reader.handleResultPartContent(String.valueOf(msg.arg1), msg.what, msg.getData(), msg.obj);
    }
}
