/*
 * Click handler for a fascicle row's download button. It calls LoginManager.requireLogin and
 * passes the block's DownloadLoginAction as the callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.login.LoginManager;

final class DownloadClickListener implements OnClickListener {

    final FascicleBlock owner;

    DownloadClickListener(FascicleBlock fascicleBlock1) {
        owner = fascicleBlock1;
    }

    @Override
    public void onClick(View view) {
        LoginManager.requireLogin(owner.context, owner.downloadLoginListener);
    }
}
