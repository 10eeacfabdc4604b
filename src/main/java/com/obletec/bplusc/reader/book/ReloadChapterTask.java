/*
 * Action that checks the connection, then shows the progress dialog and sends reader request 15
 * with an empty argument array. Offline, it shows only a long network-error toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class ReloadChapterTask extends LoginCallback {
    final BookReader reader;

    ReloadChapterTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        if (!NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
            Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        reader.showProgressDialog();
        reader.sendRequest(15, new Object[0]);
    }
}
