package com.obletec.bplusc.reader.book;

import android.view.View;

import com.renvilia.reader.qljx.R;

/** Switches sharing to this platform on or off; one platform is shared at a time. */
class RenrenToggleListener implements View.OnClickListener {
    final NoteIssue issue;

    RenrenToggleListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        boolean on = !issue.renrenShared;
        issue.clearShareTargets();
        issue.renrenShared = on;
        if (on) {
            issue.shareType = "5";
        }
        v.setBackgroundResource(on ? R.drawable.share_weibo_renren : R.drawable.share_weibo_renren_unclick);
    }
}
