/*
 * Handles the reply to subscribeContent2: the result code is posted with what = 9, and obj carries
 * either chapter info parsed from the cached file or the raw cached document, chosen by the code
 * and readerType.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ChapterInfoParser;

/**
 * 获取正文章节信息
 * 
 */
public class SubscribeContent2Presenter extends AbsPresenter {

    /**
     * Set by the caller before the reply; if it is left null, the else branch applies and the raw
     * document is sent.
     */
    public ReaderType readerType;

    public SubscribeContent2Presenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message message = new Message();
        message.arg1 = Integer.parseInt(data);
        message.what = 9;
        // Codes 0, 2017 and 2022 share one branch through fall-through; every other code, for
        // example 1, sends the raw cached document.
        switch (message.arg1) {
            case 0:
            case 2017:
            case 2022:
                // Only BOOK_READER gets parsed chapter info; LISTENING_BOOK or null gets the
                // document as loaded.
                if (readerType == ReaderType.BOOK_READER) {
                    message.obj = ChapterInfoParser.parseChapterInfo(getCachePath());
                } else {
                    message.obj = loadCachedDocument();
                }
                break;
            default:
                message.obj = loadCachedDocument();
                break;
        }
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "subscribeContent2";
    }

}
