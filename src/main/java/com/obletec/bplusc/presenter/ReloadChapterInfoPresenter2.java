/*
 * Handles the reply to getReloadChapterInfo by updating a caller-supplied ChapterInfo with the
 * next chapter and fascicle ids. A message with what = 13 is posted only when the code is 0,
 * callback is set, and a next chapter id exists.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.order.ChapterInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser2;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.StringUtils;

public class ReloadChapterInfoPresenter2 extends AbsPresenter {

    /**
     * Must be assigned before the reply arrives; while it is null, a successful reply is parsed
     * but nothing is updated or posted.
     */
    public ChapterInfo callback;

    public ReloadChapterInfoPresenter2(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        int resultCode = Integer.valueOf(data);
        // Any non-zero code, for example 1, ends the method silently with no message to the
        // handler.
        if (resultCode == 0) {
            XmlDocument doc = loadCachedDocument();
            ChapterInfo chapter = new ChapterInfoParser2(doc).parse();
            // The document is parsed before it is cleared, so the needed ids are read out first.
            doc.clear();
            // The fascicle id is copied even when the next chapter id turns out empty.
            if (callback != null) {
                callback.setNextChapterId(chapter.getNextChapterId());
                callback.setNextFascicleId(chapter.getNextFascicleId());
                // A null or empty next chapter id skips the message, so the handler only hears
                // about a reply that has a following chapter.
                if (!StringUtils.isEmpty(chapter.getNextChapterId())) {
                    Message message = new Message();
                    message.what = 13;
                    message.arg1 = resultCode;
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "getReloadChapterInfo";
    }

}
