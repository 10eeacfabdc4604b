package com.obletec.bplusc.reader.mag;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;

/**
 * Opens the scoring page of the magazine once logged in.
 */
class ScorePageCallback extends LoginCallback {
    final MagazineReader reader;

    ScorePageCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(reader, ReaderBottomBarScoring.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        reader.startActivity(intent);
    }
}
