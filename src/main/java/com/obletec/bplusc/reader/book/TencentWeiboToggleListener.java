package com.obletec.bplusc.reader.book;

import android.view.View;

import com.renvilia.reader.qljx.R;

/** Switches sharing to this platform on or off; one platform is shared at a time. */
class TencentWeiboToggleListener implements View.OnClickListener {
    final NoteIssue issue;

    TencentWeiboToggleListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        boolean on = !issue.tencentShared;
        issue.clearShareTargets();
        issue.tencentShared = on;
        if (on) {
            issue.shareType = "3";
        }
        v.setBackgroundResource(on ? R.drawable.share_weibo_tencent : R.drawable.share_weibo_tencent_unclick);
    }
}
