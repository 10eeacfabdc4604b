/*
 * Handler that ends the page-flip animation: any message it receives makes the reader hide the
 * flip animation, whatever the message's what or payload.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class AnimHandler extends Handler {
    final BookReader reader;

    AnimHandler(BookReader reader) {
        this.reader = reader;
    }

    public void handleMessage(Message msg) {
        Logger.info("BookReader", "mAnimHandler.handleMessage() entered");
        this.reader.hideFlipAnimation();
    }
}
