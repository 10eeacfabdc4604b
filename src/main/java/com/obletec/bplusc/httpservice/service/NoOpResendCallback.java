/*
 * Resend listener that ignores the result; the controller passed in is kept but never read here.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.ResendListener;

class NoOpResendCallback implements ResendListener {
    final DownloadContentController controller;

    NoOpResendCallback(DownloadContentController controller) {
        this.controller = controller;
    }

    @Override
    public void resendRequest(boolean success) {
    }
}
