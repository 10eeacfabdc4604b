package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.ShareWeiboActivity;

/** Bind the platform: the weibo share screen opens with the note, and this screen closes. */
class ShareIssueClickListener implements DialogInterface.OnClickListener {
    final NoteIssue issue;

    ShareIssueClickListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(issue, ShareWeiboActivity.class);
        intent.putExtra("CONTENT_ID_TAG", issue.contentId);
        intent.putExtra("CONTENT_TAG", issue.noteContent);
        intent.putExtra("WEIBO_LIST_TAG", issue.shareType);
        issue.startActivity(intent);
        issue.finish();
    }
}
