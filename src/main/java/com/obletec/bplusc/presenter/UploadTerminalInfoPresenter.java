/*
 * Handles the reply to uploadTerminalInfo by ignoring it, so the result code and bundle are never
 * read.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class UploadTerminalInfoPresenter extends AbsPresenter {

    public UploadTerminalInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Never parses data, so a null or non-numeric reply cannot throw here.
     */
    @Override
    public void onResponse(String data, Bundle addedData) {
        // 暂无
    }

    @Override
    protected String getRequestName() {
        return "uploadTerminalInfo";
    }

}
