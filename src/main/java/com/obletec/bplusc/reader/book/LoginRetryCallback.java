package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendListener;

/** After a session error, sends the failed note request again once the user has logged in. */
class LoginRetryCallback implements ResendListener {
    final NoteIssue issue;
    final int action;

    LoginRetryCallback(NoteIssue issue, int action) {
        this.issue = issue;
        this.action = action;
    }

    @Override
    public void resendRequest(boolean loggedIn) {
        if (!loggedIn) {
            return;
        }
        if (action == 90) {
            issue.deleteNote();
        } else if (action == 64) {
            issue.sendShareRequest(issue.contentId, issue.noteContent, issue.shareType);
        } else {
            issue.showProgressDialog();
            issue.submitNote();
        }
    }
}
