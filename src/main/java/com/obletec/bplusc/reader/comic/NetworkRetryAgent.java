/*
 * Login callback for the favorite action: with a network connection it shows the reader's progress
 * dialog and then adds the content to favorites; otherwise it shows the network error hint.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class NetworkRetryAgent extends LoginCallback {
    final ComicReader reader;
    
    NetworkRetryAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        if (NetworkStateManager.getInstance(reader.context).isConnected()) {
            reader.showProgressDialog();
            reader.addFavorite();
        } else {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }
}
