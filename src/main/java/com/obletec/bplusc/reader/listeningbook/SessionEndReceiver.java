/*
 * Broadcast receiver that sends the activity back to its previous view on every intent it
 * receives, whatever its action or extras.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SessionEndReceiver extends BroadcastReceiver {
    final ListeningBookActivity activity;

    SessionEndReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.backToLastView();
    }
}
