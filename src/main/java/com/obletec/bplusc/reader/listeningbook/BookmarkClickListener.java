/*
 * Handles the bookmark button. It stores the current position of whichever player matches the
 * activity's isOnline flag into savedOffset and logs a tracking event. When offline it shows a
 * long network-error toast; otherwise it asks LoginManager to require login with the activity's
 * loginCallback.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class BookmarkClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    BookmarkClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If the selected player is null, savedOffset keeps whatever value it already had.
        if (activity.isOnline) {
            if (activity.streamPlayer != null) {
                activity.savedOffset = activity.streamPlayer.getCurrentPosition();
            }
        } else {
            if (activity.localPlayer != null) {
                activity.savedOffset = activity.localPlayer.getCurrentPosition();
            }
        }
        // The event is logged before the connectivity check, so it is recorded even when offline.
        activity.startTrackOKEvent("rlsb_bookmark", "rlsbb_bookmark", activity.trackPage);
        //add bookmark
        if (!NetworkStateManager.getInstance(activity.appContext).isConnected()) {
            Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            LoginManager.requireLogin(activity.appContext, activity.loginCallback);
        }
    }
}
