/*
 * Handles the reply to recommendMsgClick by only logging the raw result code, so no message ever
 * reaches the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.util.Logger;

/**
 * 推荐service
 * 
 */
public class RecommendMsgClickPresenter extends AbsPresenter {

    private final String logTag;

    public RecommendMsgClickPresenter(Context context, Handler handler) {
        super(context, handler);
        logTag = "recommendMsgClickPresenter";
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        // data is logged as received, without parsing, so a non-numeric or null value cannot throw
        // here.
        Logger.info(logTag, "resultCode = " + data);
    }

    @Override
    protected String getRequestName() {
        return "recommendMsgClick";
    }
}
