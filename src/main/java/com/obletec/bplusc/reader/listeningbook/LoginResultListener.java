/*
 * Login-retry callback: on success it requests chapter info again; on failure it shows a short
 * network-error toast and finishes the activity.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendListener;
import com.renvilia.reader.qljx.R;

class LoginResultListener implements ResendListener {
    final ListeningBookActivity activity;

    LoginResultListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(final boolean result) {
        // Only the result flag decides the path; no other state is checked.
        if (result) {
            activity.requestChapterInfo();
        } else {
            Toast.makeText(activity, activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
