/*
 * Delivers a result message to BookChapterList.handleResult. arg1 becomes a string status, `what`
 * the request type and obj the XmlDocument reply; status and handler are logged under the
 * BookAbstract tag.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.Logger;

class ChapterListHandler extends Handler {
    final BookChapterList chapterList;

    ChapterListHandler(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String status = String.valueOf(msg.arg1);
        Logger.debug("BookAbstract", "mHandleResultHandlerSelf status = " + status);
        // A null obj passes the cast and reaches handleResult as null.
        XmlDocument doc = (XmlDocument) msg.obj;
        int type = msg.what;
        Logger.debug("BookAbstract", "mHandleResultHandlerSelf request = " + this.chapterList.uiHandler);
        this.chapterList.handleResult(status, type, doc);
    }
}
