/*
 * Runs on the Timer thread and only posts a message with what 1 to the manager's handler, so the
 * sync work happens on the handler's thread.
 */
package com.obletec.bplusc.settings;

import android.os.Message;

import java.util.TimerTask;

class SyncTask extends TimerTask {
    final AutoSyncManager manager;

    SyncTask(AutoSyncManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        manager.handler.sendMessage(message);
    }
}
