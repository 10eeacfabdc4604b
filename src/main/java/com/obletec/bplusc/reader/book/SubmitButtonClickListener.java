package com.obletec.bplusc.reader.book;

import android.view.View;

/** Save: an empty note in update mode asks to delete it, any other note is sent. */
class SubmitButtonClickListener implements View.OnClickListener {
    final NoteIssue issue;

    SubmitButtonClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        issue.noteContent = issue.noteEdit.getText().toString().trim();
        if (issue.checkNetworkError()) {
            return;
        }
        if (issue.noteContent.length() == 0) {
            if (issue.updateFlag.equals("update")) {
                issue.showDeleteConfirm();
            }
            return;
        }
        issue.showProgressDialog();
        issue.submitNote();
    }
}
