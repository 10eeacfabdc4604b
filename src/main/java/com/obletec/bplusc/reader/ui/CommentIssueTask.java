/*
 * Login callback that opens the CommentIssue activity from ShowQuitAlert and brings an existing
 * instance to the front instead of stacking a new one.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;

class CommentIssueTask extends LoginCallback {

    final ShowQuitAlert quitAlert;

    CommentIssueTask(ShowQuitAlert quitAlert) {
        this.quitAlert = quitAlert;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(quitAlert, CommentIssue.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        quitAlert.startActivity(intent);
    }
}
