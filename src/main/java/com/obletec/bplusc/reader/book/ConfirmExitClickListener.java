package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** No binding: the screen closes with result 6. */
class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    ConfirmExitClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.setResult(6, issue.getIntent());
        issue.finish();
    }
}
