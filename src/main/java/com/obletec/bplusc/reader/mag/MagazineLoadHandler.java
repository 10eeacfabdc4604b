package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 (scheduleRefresh): the reading progress is refreshed.
 */
class MagazineLoadHandler extends Handler {
    final MagazineReader reader;

    MagazineLoadHandler(MagazineReader r) {
        reader = r;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && MagazineReader.getInstance() != null) {
            reader.updateReadingProgress();
        }
    }
}
