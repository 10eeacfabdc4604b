/*
 * Handles the reply to submitMonthlyTicket: the result code is always posted with what = 15, and
 * the cached document is attached only for the codes "0" and "7107".
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SubmitMonthlyTicketPresenter extends AbsPresenter {

    public SubmitMonthlyTicketPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        Message msg = new Message();
        msg.arg1 = Integer.valueOf(data);
        // The comparison is on the raw string after the numeric parse, so data "007107" gives arg1
        // = 7107 but leaves obj null.
        if (data.equalsIgnoreCase("0") || data.equalsIgnoreCase("7107")) {
            msg.obj = loadCachedDocument();
        }
        msg.what = 15;
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "submitMonthlyTicket";
    }

}
