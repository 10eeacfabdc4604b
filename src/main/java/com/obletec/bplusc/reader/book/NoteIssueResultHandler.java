package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

/** Hands each presenter reply (arg1 = response code, what = request) to the note screen. */
class NoteIssueResultHandler extends Handler {
    final NoteIssue issue;

    NoteIssueResultHandler(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void handleMessage(Message msg) {
        issue.handleResult(String.valueOf(msg.arg1), msg.what, (XmlDocument) msg.obj);
    }
}
