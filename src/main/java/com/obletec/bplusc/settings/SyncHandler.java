/*
 * Handles timer ticks posted by SyncTask on the handler's thread. Message 1 requests the notify
 * count when AutoSyncManager.enabled is set and then increments tickCount. Other codes are
 * ignored.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {
    final AutoSyncManager manager;

    SyncHandler(AutoSyncManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (AutoSyncManager.enabled) {
                AutoSyncManager.syncWorker.requestNotifyCount();
            }

            if ((AutoSyncManager.tickCount != 0) && ((AutoSyncManager.tickCount % 6) == 0)) {
            }

            // Counts every tick, including those skipped while polling is disabled.
            AutoSyncManager.tickCount++;
            break;

        default:
            break;
        }
    }
}
