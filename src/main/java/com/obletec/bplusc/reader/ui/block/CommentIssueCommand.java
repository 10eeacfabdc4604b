/*
 * A login callback whose execute step starts the CommentIssue activity from the activity held by
 * the owning HotSearchBlock; the intent carries no extras.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 打开评论发表页面.
 */

class CommentIssueCommand extends LoginCallback {
    final HotSearchBlock blockView;

    CommentIssueCommand(HotSearchBlock blockView) {
        super();
        this.blockView = blockView;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(blockView.activity, CommentIssue.class);
        blockView.activity.startActivity(intent);
    }
}
