/*
 * Broadcast receiver that hands every intent it gets, together with its context, to the activity's
 * handleFocusBroadcast; it keeps no state beyond the activity.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookEventReceiver extends BroadcastReceiver {
    final ListeningBookActivity activity;

    BookEventReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleFocusBroadcast(context, intent);
    }
}
