/*
 * Action that opens the share dialog for the current book and chapter when online. A new dialog is
 * built only if none exists or the last one is not showing, so repeated taps never stack dialogs.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class ShowBuyDialogTask extends LoginCallback {
    final BookReader reader;
    ShowBuyDialogTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        if (!NetworkStateManager.getInstance(this.reader.mAppContext).isConnected()) {
            Toast.makeText(reader, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        if ((this.reader.shareDialog == null) || (!this.reader.shareDialog.isShowing())) {
            this.reader.shareDialog = new ShareDialog(this.reader, Boolean.valueOf(false), this.reader.contentId, null, this.reader.bookName, this.reader.chapterId, this.reader.bigLogoUrl, "1");
            this.reader.shareDialog.show();
        }
    }
}
