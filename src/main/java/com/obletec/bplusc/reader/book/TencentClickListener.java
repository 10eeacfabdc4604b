/*
 * Handles the tencent entry by storing "3" in the dialog's weiboType first, since
 * weiboLoginCallback reads that field only when it runs. Online it calls LoginManager.requireLogin
 * with that callback; offline it shows the network error toast. In both cases the dialog is
 * dismissed, and a BookReader context also hides its page-flip panel.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class TencentClickListener implements View.OnClickListener {

    ShareDialog dialog;

    TencentClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.weiboType = "3";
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
