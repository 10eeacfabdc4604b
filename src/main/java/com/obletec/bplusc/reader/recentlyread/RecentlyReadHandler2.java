/*
 * Passes each message to the owning view's onResponse, with what as the request code, arg1 turned
 * into a decimal string as the result code, and obj as the XML response.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

/*
 * 个人空间—最近阅读
 */

class RecentlyReadHandler2 extends Handler {
    final RecentlyReadNoteView owner;

    RecentlyReadHandler2(RecentlyReadNoteView view) {
        owner = view;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        // obj must be null or an XmlDocument, or the cast throws ClassCastException.
        owner.onResponse(message.what, String.valueOf(message.arg1), (XmlDocument) message.obj);
    }
}
