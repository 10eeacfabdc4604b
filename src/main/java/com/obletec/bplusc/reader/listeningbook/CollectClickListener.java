/*
 * Collect button handler: logs a tracking event, then shows a long network-error toast when there
 * is no connection, otherwise requires login using the activity's reloginCallback.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class CollectClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    CollectClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startTrackOKEvent("rlsb_collect", "rlsbc_collect", activity.trackPage);
        //add collect
        if (!NetworkStateManager.getInstance(activity.appContext).isConnected()) {
            Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            // Passes the activity itself as context here, whereas the connectivity check uses
            // appContext.
            LoginManager.requireLogin(activity, activity.reloginCallback);
        }
    }
}
