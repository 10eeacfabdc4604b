package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 打开评论发表页面.
 */

class CommentIssueCommand extends LoginCallback {
    final HotSearchBlock blockView;

    /**
     * Keeps the block only to reach its activity for starting CommentIssue.
     */
    CommentIssueCommand(HotSearchBlock param) {
        super();
        this.blockView = param;
    }

    @Override
    public void execute() {
        Intent localIntent2 = new Intent(blockView.activity, CommentIssue.class);
        blockView.activity.startActivity(localIntent2);
    }
}
