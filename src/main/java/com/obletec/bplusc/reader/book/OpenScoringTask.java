/*
 * Action that opens the ReaderBottomBarScoring screen for the current content id. Offline, it
 * shows only a long network-error toast and starts nothing.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.renvilia.reader.qljx.R;

class OpenScoringTask extends LoginCallback {
    final BookReader reader;

    OpenScoringTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        if (!NetworkStateManager.getInstance(this.reader.mAppContext).isConnected()) {
            Toast.makeText(this.reader, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        // Started without asking for a result, so the reader is not told when that screen closes.
        Intent intent = new Intent(this.reader, ReaderBottomBarScoring.class);
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        this.reader.startActivity(intent);
    }
}
