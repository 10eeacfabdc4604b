/*
 * Login callback that opens the CommentIssue screen, using the static ShoppingCartDetail instance
 * both as the intent's context and as the activity that starts it.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

class OpenCommentIssueAction extends LoginCallback {
    final ShoppingCartDetail detail;

    OpenCommentIssueAction(ShoppingCartDetail d) {
        detail = d;
    }

    @Override
    public void execute() {
        Intent comment = new Intent(ShoppingCartDetail.instance,
                CommentIssue.class);
        ShoppingCartDetail.instance.startActivity(comment);
    }

}
