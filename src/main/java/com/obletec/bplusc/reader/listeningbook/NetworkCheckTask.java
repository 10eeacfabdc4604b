/*
 * Login callback that checks connectivity when run. Offline, it shows a long network-error toast
 * and stops. Online, it shows the loading dialog first and then requests book info.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class NetworkCheckTask extends LoginCallback {
    final ListeningBookActivity activity;

    NetworkCheckTask(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        if (!NetworkStateManager.getInstance(activity.appContext).isConnected()) {
            Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            activity.showLoadingDialog();
            activity.requestBookInfo();
        }
    }
}
