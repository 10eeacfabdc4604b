/*
 * Forwards each message to block.dispatchResult, passing arg1 as a decimal string for the key and
 * obj as the payload.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Handler;
import android.os.Message;

class BlockMessageHandler extends Handler {
    final ChapterListBlock block;

    BlockMessageHandler(ChapterListBlock block) {
        this.block = block;
    }

    @Override
    public void handleMessage(Message msg) {
        block.dispatchResult(String.valueOf(msg.arg1), msg.obj);
    }
}
