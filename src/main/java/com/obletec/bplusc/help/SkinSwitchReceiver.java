/*
 * Repaints the about screen's themed views through applyThemeColors when a SKIN_SWITCH_BROADCAST
 * intent arrives; other actions are ignored.
 */
package com.obletec.bplusc.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SkinSwitchReceiver extends BroadcastReceiver {
    final HelpAbout activity;

    SkinSwitchReceiver(HelpAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SKIN_SWITCH_BROADCAST"
                .equals(intent.getAction())) {
            activity.applyThemeColors();
        }
    }
    
}
