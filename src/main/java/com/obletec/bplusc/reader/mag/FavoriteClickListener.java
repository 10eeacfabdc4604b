package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

/**
 * Adds or removes the favourite once logged in; offline only a hint shows.
 */
class FavoriteClickListener implements View.OnClickListener {
    final MagazineReader reader;

    FavoriteClickListener(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        if (NetworkStateManager.getInstance(reader.mContext).isConnected()) {
            LoginManager.requireLogin(reader, reader.favoriteLoginCallback);
        } else {
            Toast.makeText(reader.mContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }
}
