package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Added note not shared: the screen closes with result 6. */
class ExitResultClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    ExitResultClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.setResult(6, issue.getIntent());
        issue.finish();
    }
}
