package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Leaving without saving: the screen closes with result 6. */
class ReturnResultClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    ReturnResultClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.setResult(6, issue.getIntent());
        issue.finish();
    }
}
