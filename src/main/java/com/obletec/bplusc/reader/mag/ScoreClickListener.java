/*
 * Score item in the more menu. It logs a tracking event, then, if the network is connected, closes
 * the toolbar popup and requests login with a ScorePageCallback; otherwise it shows the network
 * error toast.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class ScoreClickListener implements View.OnClickListener {
    final MagazineReader reader;
    ScoreClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        reader.startTrackOKEvent("rmz_more", "rmzm_score",
                reader.trackPageName);
        if (NetworkStateManager.getInstance(reader.mContext).isConnected()) {
            reader.toolsBar.dismissPopup();
            LoginManager.requireLogin(reader.mContext,
                    new ScorePageCallback(reader));
        } else {
            // When offline nothing else happens: the popup stays open and no login is requested.
            Toast.makeText(reader.mContext, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }
}
