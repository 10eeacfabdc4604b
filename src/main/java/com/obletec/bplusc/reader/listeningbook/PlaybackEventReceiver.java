/*
 * Broadcast receiver that hands every intent it gets, together with its context, to the activity's
 * handlePlaybackBroadcast; it keeps no state beyond the activity.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackEventReceiver extends BroadcastReceiver {
    final ListeningBookActivity activity;

    PlaybackEventReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handlePlaybackBroadcast(context, intent);
    }
}
