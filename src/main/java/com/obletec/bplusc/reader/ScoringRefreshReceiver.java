/*
 * Broadcast receiver that reapplies the scoring screen's styles for every broadcast it gets,
 * ignoring the intent's action and extras.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScoringRefreshReceiver extends BroadcastReceiver
{
    final ReaderBottomBarScoring scoring;
    
    ScoringRefreshReceiver(ReaderBottomBarScoring scoring)
    {
        this.scoring = scoring;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        scoring.applyStyles();
    }
}
