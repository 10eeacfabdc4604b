package com.obletec.bplusc.reader.mag;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * Opens the comment page of the magazine once logged in.
 */
class RecommendPageCallback extends LoginCallback {
    final MagazineReader reader;

    RecommendPageCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(reader, CommentIssue.class);
        intent.putExtra("CONTENTID", reader.contentId);
        reader.startActivity(intent);
    }
}
