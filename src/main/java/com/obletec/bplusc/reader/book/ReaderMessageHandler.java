/*
 * Handler that switches the reader to online reading when a message arrives with arg1 equal to 0.
 * It clears pending data requests if the queue exists, saves local read progress, then sets the
 * book type to ONLINE. Any other arg1 value is ignored.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/** 消息处理器
 * 按 Arg1 区分要处理的消息
 *
 */
class ReaderMessageHandler extends Handler {
    final BookReader reader;

    ReaderMessageHandler(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 0: // 转为在线阅读
                // The queue may not be created yet when this message arrives, hence the null
                // check.
                if (reader.mDataRequestQueue != null)
                    reader.mDataRequestQueue.clear();
                reader.saveLocalReadProgress();
                
                reader.bookType = BookType.ONLINE;
                break;
                
            default:
                break;
        }
    }
}
