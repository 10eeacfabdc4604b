/*
 * Action that opens the NoteIssue screen with the content id and mShareContent, then hides the
 * page-flip panel so reading continues once that screen opens.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;

class NoteIssueTask extends LoginCallback {
    final BookReader reader;

    NoteIssueTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        Intent intent = new Intent(this.reader, NoteIssue.class);
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        intent.putExtra("NOTE_CONTENT_ID", this.reader.mShareContent);
        this.reader.startActivity(intent);
        this.reader.setPageFlipPanelShown(false);
    }
}
