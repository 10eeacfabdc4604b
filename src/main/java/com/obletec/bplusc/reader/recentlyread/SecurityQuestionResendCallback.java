package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.ResendListener;

class SecurityQuestionResendCallback implements ResendListener {
    final SecurityQuestionHandler handler;

    SecurityQuestionResendCallback(final SecurityQuestionHandler secondHandler) {
        handler = secondHandler;
    }

    /**
     * On a confirmed resend, submits the answer again through the handler's activity.
     */
    public void resendRequest(boolean resend) {
        if (resend) {
            handler.activity.submitAnswer();
        }
    }
}
