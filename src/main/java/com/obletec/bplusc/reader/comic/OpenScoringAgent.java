/*
 * Login callback that opens the ReaderBottomBarScoring screen with the current content id in the
 * CONTENT_ID_TAG extra, or shows the network error hint when there is no connection.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.renvilia.reader.qljx.R;

class OpenScoringAgent extends LoginCallback {
    final ComicReader reader;
    
    OpenScoringAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        if (!NetworkStateManager.getInstance(reader.context).isConnected()) {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(reader.context, ReaderBottomBarScoring.class);
            // A null content id is put as it is, so the scoring screen gets whatever the reader
            // holds.
            intent.putExtra("CONTENT_ID_TAG", reader.contentId);
            reader.startActivity(intent);
        }
    }
}
