/*
 * Action that, when online, shows the progress dialog and sends reader request 6 with no
 * arguments. Offline, it shows only a long network-error toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class RefreshChapterTask extends LoginCallback {

    final BookReader reader;
    
    RefreshChapterTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        NetworkStateManager statManager = NetworkStateManager.getInstance(reader.mAppContext);
        if (!statManager.isConnected()) {
            Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint), 
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Progress is shown before sending, so it is already visible while the request is in
        // flight.
        reader.showProgressDialog();
        reader.sendRequest(6, new Object[0]);
    }
}
