package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the presenters' replies to MagazineReader.handleResult: status in arg1, request in what.
 */
class ReaderUiHandler extends Handler {
    final MagazineReader reader;

    ReaderUiHandler(MagazineReader r) {
        reader = r;
    }

    @Override
    public void handleMessage(Message msg) {
        reader.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
