package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.ResendListener;

class SecurityQuestionResendCallback implements ResendListener {
    final SecurityQuestionHandler handler;

    final int requestCode;

    SecurityQuestionResendCallback(final SecurityQuestionHandler secondHandler, final int requestCode) {
        handler = secondHandler;
        this.requestCode = requestCode;
    }

    /**
     * On a confirmed resend, asks for the question again after a failed check (80), otherwise submits
     * the answer again, through the handler's activity.
     */
    public void resendRequest(boolean resend) {
        if (resend && requestCode == 80) {
            handler.activity.loadSecurityQuestion();
        } else if (resend) {
            handler.activity.submitAnswer();
        }
    }
}
