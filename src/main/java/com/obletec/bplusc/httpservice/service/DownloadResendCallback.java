/*
 * Acts on the result of a resend attempt by re-running work on the owner's
 * DownloadContentController, chosen by requestCode. A failed resend, or any code other than 20, 8
 * or 82, does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.httpservice.util.DownloadType;

class DownloadResendCallback implements ResendListener {

    final MessageCallback owner;
    final int requestCode;

    DownloadResendCallback(MessageCallback owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void resendRequest(boolean success) {
        if (success) {
            // Code 20 shows the progress dialog, builds a new GENERALIZATION_HTTP presenter on the
            // controller's handler, refills requestBundle with only contentData under
            // "downloadData" and sends it. Code 8 shows the dialog and prepares the request
            // parameters again. Code 82 only shows the dialog.
            if (requestCode == 20) {
                this.owner.controller.showProgressDialog();
                this.owner.controller.downloadTask = new DownloadContentPresenter(
                        DownloadContentController.appContext, this.owner.controller.handler,
                        DownloadType.GENERALIZATION_HTTP);
                if (this.owner.controller.requestBundle != null) {
                    this.owner.controller.requestBundle.clear();
                    this.owner.controller.requestBundle.putSerializable("downloadData", this.owner.controller.contentData);
                }
                this.owner.controller.downloadTask.sendRequestWithParams(this.owner.controller.requestBundle);
            } else if (requestCode == 8) {
                this.owner.controller.showProgressDialog();
                this.owner.controller.prepareRequestParams();
            } else if (requestCode == 82) {
                this.owner.controller.showProgressDialog();
            }
        }
    }
}
