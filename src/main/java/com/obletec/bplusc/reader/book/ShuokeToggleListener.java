package com.obletec.bplusc.reader.book;

import android.view.View;

import com.renvilia.reader.qljx.R;

/** Switches sharing to this platform on or off; one platform is shared at a time. */
class ShuokeToggleListener implements View.OnClickListener {
    final NoteIssue issue;

    ShuokeToggleListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        boolean on = !issue.shuokeShared;
        issue.clearShareTargets();
        issue.shuokeShared = on;
        if (on) {
            issue.shareType = "1";
        }
        v.setBackgroundResource(on ? R.drawable.share_shuoke : R.drawable.share_shuoke_unclick);
    }
}
