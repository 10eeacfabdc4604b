package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

/**
 * Shows the catalogue once logged in; offline only a hint shows.
 */
class BookmarkClickListener implements View.OnClickListener {
    final MagazineReader reader;

    BookmarkClickListener(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        if (NetworkStateManager.getInstance(reader.mContext).isConnected()) {
            LoginManager.requireLogin(reader, reader.bookmarkLoginCallback);
        } else {
            Toast.makeText(reader.mContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }
}
