/*
 * Calls updateUIResource on BookChapterList when the intent action is SKIN_SWITCH_BROADCAST,
 * compared ignoring case. Any other action is ignored, and a null action would throw.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SkinSwitchReceiver2 extends BroadcastReceiver {
    final BookChapterList chapterList;

    SkinSwitchReceiver2(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("SKIN_SWITCH_BROADCAST")) {
            this.chapterList.updateUIResource();
        }
    }
}
