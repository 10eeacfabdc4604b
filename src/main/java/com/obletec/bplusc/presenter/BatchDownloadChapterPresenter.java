/*
 * Names the batchDownloadChapter request and sends its result as message what 94, with the
 * caller's bundle as data. Result "2016" puts the order info parsed from getCachePath() in obj;
 * any other result stores loadCachedDocument() in the bundle under "doc".
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.obletec.bplusc.presenter.parser.OrderInfoParser;

/**
 * 批量下载单篇
 *
 */
public class BatchDownloadChapterPresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public BatchDownloadChapterPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "batchDownloadChapter";
    }

    @Override
    public void onResponse(String result, Bundle bundle) {
        Message msg = Message.obtain();
        if ("2016".equals(result))
        {
        	msg.obj = OrderInfoParser.parseOrderInfo(getCachePath());
        }
        else
        {
        	bundle.putSerializable("doc", loadCachedDocument());
        }

        msg.what = 94;
        // Null or empty results give arg2 -1 rather than reaching parseInt; a non-numeric one
        // still throws.
        if(null != result && !result.equals(""))
        {
        	msg.arg2 = Integer.parseInt(result);
        }
        else
        {
        	msg.arg2 = -1;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
