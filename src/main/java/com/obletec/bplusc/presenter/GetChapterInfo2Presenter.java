/*
 * Sends the getChapterInfo2 request and posts message 14 to the Handler, with the reply code in
 * arg1 and, in obj, a result parsed from this request's cache file that depends on that code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ChapterInfoParser;
import com.obletec.bplusc.presenter.parser.OrderInfoParser;

public class GetChapterInfo2Presenter extends AbsPresenter {

    public GetChapterInfo2Presenter(Context context, Handler handler) {
        super(context,handler);
    }

    public String getRequestName() {
        return "getChapterInfo2";
    }

    public void onResponse(String respCode, Bundle data) {
        Message msg =new Message();
        msg.arg1=Integer.parseInt(respCode);
        msg.what = 14;
        
        String filename = getCachePath();
        // Code 0 gives chapter info, 2016 gives order info from the same file, and any other code
        // gives the generic XML document, which may be null.
        if (msg.arg1 == 0) {
        	msg.obj = ChapterInfoParser.parseChapterInfo(filename);
        } else if (msg.arg1 == 2016) {
			msg.obj = OrderInfoParser.parseOrderInfo(filename);
		} else {
			msg.obj=loadCachedDocument();
		}
        handler.sendMessage(msg);
    }

    /**
     * The empty override leaves the caller's bundle exactly as given.
     */
    public void prepareParams(Bundle params) {
    }
}
