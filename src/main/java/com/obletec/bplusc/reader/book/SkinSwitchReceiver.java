package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Restyles the note screen when the skin changes. */
class SkinSwitchReceiver extends BroadcastReceiver {
    final NoteIssue issue;

    SkinSwitchReceiver(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SKIN_SWITCH_BROADCAST".equals(intent.getAction())) {
            issue.applyTheme();
        }
    }
}
