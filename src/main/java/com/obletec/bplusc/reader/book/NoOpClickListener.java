package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

/** Stay on the screen. */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    NoOpClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
