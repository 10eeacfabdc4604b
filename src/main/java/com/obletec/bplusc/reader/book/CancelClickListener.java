package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Delete cancelled. */
class CancelClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    CancelClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
