/*
 * Handles the shuoke entry by storing "1" in the dialog's weiboType before the network check, so
 * the value changes even when offline. Online, the shared weiboLoginCallback goes to
 * LoginManager.requireLogin and later reads that value; offline, the network error toast shows.
 * The dialog always closes, and a BookReader context hides its page-flip panel.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class ShuokeClickListener implements View.OnClickListener {

    ShareDialog dialog;

    ShuokeClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.weiboType = "1";
        if (NetworkStateManager.getInstance(dialog.context).isConnected()) {
            LoginManager.requireLogin(dialog.context, dialog.weiboLoginCallback);
        } else {
            Toast.makeText(dialog.context, dialog.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
        }

        dialog.dismiss();
        if (dialog.context instanceof BookReader) {
            BookReader reader = (BookReader) dialog.context;
            reader.setPageFlipPanelShown(false);
        }

    }

}
