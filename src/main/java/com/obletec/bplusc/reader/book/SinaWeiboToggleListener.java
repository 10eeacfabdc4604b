package com.obletec.bplusc.reader.book;

import android.view.View;

import com.renvilia.reader.qljx.R;

/** Switches sharing to this platform on or off; one platform is shared at a time. */
class SinaWeiboToggleListener implements View.OnClickListener {
    final NoteIssue issue;

    SinaWeiboToggleListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        boolean on = !issue.sinaShared;
        issue.clearShareTargets();
        issue.sinaShared = on;
        if (on) {
            issue.shareType = "2";
        }
        v.setBackgroundResource(on ? R.drawable.share_weibo_sina : R.drawable.share_weibo_sina_unclick);
    }
}
