/*
 * Resend listener that ignores the outcome: nothing happens whether the resend succeeded or
 * failed.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendListener;

class SilentResendListener implements ResendListener {
    final BookReader reader;

    SilentResendListener(BookReader reader) {
        this.reader = reader;
    }

    public void resendRequest(boolean success) {
    }
}
