/*
 * Message handler tied to the looper of the thread that constructs it; message code 20 refreshes
 * the shelf grid, and all other codes are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

class LocalBookShelfHandler extends Handler {
    final LocalBookShelf bookShelf;
    
    LocalBookShelfHandler(LocalBookShelf shelf) {
        super();
        this.bookShelf = shelf;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 20) {
            bookShelf.refreshGrid();
        }
    }
}
