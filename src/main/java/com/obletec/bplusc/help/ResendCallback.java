/*
 * When the error dialog reports a resend, shows the loading dialog and sends the activity's stored
 * update request again; a false flag does nothing.
 */
package com.obletec.bplusc.help;

import com.obletec.bplusc.login.ResendListener;

class ResendCallback implements ResendListener {
    final UpdateHandler updateHandler;

    ResendCallback (UpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public void resendRequest(boolean isResend) {
        if (isResend) {
            updateHandler.activity.showLoadingDialog();
            updateHandler.activity.updateRequest.sendRequestWithParams(null);
        }
    }
}
