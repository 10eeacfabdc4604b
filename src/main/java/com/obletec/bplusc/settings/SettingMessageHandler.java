/*
 * Passes every message to NotifyCountManager.handleNotifyResponse, with arg1 turned into a string
 * and obj cast to XmlDocument.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class SettingMessageHandler extends Handler {
    final NotifyCountManager syncWorker;

    SettingMessageHandler(NotifyCountManager syncWorker) {
        super();
        this.syncWorker = syncWorker;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj must be an XmlDocument or null; any other type throws ClassCastException.
        syncWorker.handleNotifyResponse(String.valueOf(msg.arg1), (XmlDocument) msg.obj);
    }
}
