/*
 * Handles the recommend entry: when the network is up it asks LoginManager.requireLogin to run the
 * dialog's recommendLoginCallback, otherwise it shows the network error toast. Either way the
 * dialog closes, and a BookReader context also gets its page-flip panel hidden.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class RecommendClickListener implements View.OnClickListener {

    ShareDialog dialog;

    RecommendClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (NetworkStateManager.getInstance(dialog.context).isConnected()) {
            LoginManager.requireLogin(dialog.context, dialog.recommendLoginCallback);
        } else {
            Toast.makeText(dialog.context, dialog.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }

        dialog.dismiss();
        if (dialog.context instanceof BookReader) {
            BookReader reader = (BookReader) dialog.context;
            reader.setPageFlipPanelShown(false);
        }
    }
}
