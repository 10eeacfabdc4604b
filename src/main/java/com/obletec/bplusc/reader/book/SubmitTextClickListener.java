package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Share the added note to the chosen platform. */
class SubmitTextClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    SubmitTextClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.sendShareRequest(issue.contentId, issue.noteContent, issue.shareType);
    }
}
