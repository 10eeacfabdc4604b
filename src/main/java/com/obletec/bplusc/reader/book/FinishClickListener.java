package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Updated note not shared: the screen closes. */
class FinishClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    FinishClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.finish();
    }
}
