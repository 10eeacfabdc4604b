package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Refreshes the status bar's clock on each time tick. */
class StatusBarReceiver extends BroadcastReceiver {
    final ReaderStatusBar statusBar;

    StatusBarReceiver(ReaderStatusBar statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        statusBar.updateClock();
    }
}
