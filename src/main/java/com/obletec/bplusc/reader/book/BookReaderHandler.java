/*
 * Holds a BookReader and overrides handleMessage with an empty body, so plain messages sent to
 * this handler are discarded.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

class BookReaderHandler extends Handler {
    final BookReader reader;

    BookReaderHandler(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void handleMessage(Message msg) {
        // 不处理任何消息
    }
}
