/*
 * Finishes startup when its message arrives, ignoring the message's contents. If the app version
 * differs from the stored client version, it opens the new-function guide for a result and stops
 * there. Otherwise it shows the main view, marks the activity initialized and runs the remaining
 * startup tasks in order.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.wifi.connecter.WifiConnector;

class StartupHandler extends Handler {
    final LocalMainActivity activity;

    StartupHandler(LocalMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // A changed client version shows the new-function guide first
        String oldVersion = AppHelper.getAppVersion();
        // A null app version skips the guide. The early return leaves initialized false, so
        // LocalMainStartup.initOnce still runs its steps.
        if (oldVersion != null
                && !oldVersion.equals(ReaderPreferences.getClientVersion())) {
            Intent intent = new Intent(activity.appContext,
                    NewFunctionRemindPageActivity.class);
            activity.startActivityForResult(intent, 0);
            return;
        }
        activity.setContentView(activity.mainPopup);
        activity.initialized = true;

        WifiConnector.registerWifiStateReceiver(activity.appContext
                .getApplicationContext(), null);
        activity.showUpdateDialogIfNeeded();
        activity.createShortcutIfNeeded();
        activity.saveVisibleFrameTop();
        activity.recycleBackground();
    }
}
