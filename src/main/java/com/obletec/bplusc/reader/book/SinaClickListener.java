/*
 * Handles the sina entry by storing "2" in weiboType, the same value the field starts with, so a
 * later weibo share uses it even after another entry changed it. Online it requests login with the
 * shared weiboLoginCallback, offline it shows the network error toast; then the dialog closes and
 * a BookReader hides its page-flip panel.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class SinaClickListener implements View.OnClickListener {

    ShareDialog dialog;

    SinaClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.weiboType = "2";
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
