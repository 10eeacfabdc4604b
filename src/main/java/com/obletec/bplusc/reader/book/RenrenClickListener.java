/*
 * Handles the renren entry: it sets the dialog's weiboType to "5" before anything else, because
 * the shared weiboLoginCallback reads that field when it runs. Online, it passes that callback to
 * LoginManager.requireLogin; offline, it shows the network error toast. The dialog then closes and
 * a BookReader context hides its page-flip panel.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class RenrenClickListener implements View.OnClickListener {

    ShareDialog dialog;

    RenrenClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.weiboType = "5";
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
