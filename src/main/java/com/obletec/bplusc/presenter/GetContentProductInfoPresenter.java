/*
 * Handles the reply to getContentProductInfo: the result code is always posted with what = 12, and
 * only a success code of 0 also carries order info parsed from the cached response file.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.OrderInfoParser;

public class GetContentProductInfoPresenter extends AbsPresenter {

    public GetContentProductInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        int resultCode = Integer.valueOf(data);
        msg.arg1 = resultCode;
        msg.what = 12;
        // For any code other than 0, for example 1, obj stays null, so the receiver must check
        // arg1 before using obj.
        if (resultCode == 0) {
            // 成功
            msg.obj = OrderInfoParser.parseOrderInfo(getCachePath());
        }
        // Reached only when data parsed as an integer, since Integer.valueOf throws on null or
        // non-numeric input.
        handler.sendMessage(msg);
    }

    @Override
    public String getRequestName() {
        return "getContentProductInfo";
    }

}
