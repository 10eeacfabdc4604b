package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Share the updated note to the chosen platform. */
class SubmitContentClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    SubmitContentClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.sendShareRequest(issue.contentId, issue.noteContent, issue.shareType);
    }
}
