/*
 * Re-applies the present screen's theme whenever a broadcast it is registered for arrives. The
 * intent's contents are not read.
 */
package com.obletec.bplusc.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 刷新界面的Receiver
 */
class RefreshReceiver extends BroadcastReceiver {

    final PresentBook book;

    RefreshReceiver(PresentBook presentBook) {
        book = presentBook;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        book.applyTheme();
    }

}
