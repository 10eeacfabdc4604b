package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Delete confirmed: the note is deleted on the portal. */
class SubmitIssueClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    SubmitIssueClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.deleteNote();
    }
}
