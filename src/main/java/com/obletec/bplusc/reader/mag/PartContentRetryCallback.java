package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.ResendListener;

/**
 * Retry of the part-content request: asks again, or closes the reader.
 */
class PartContentRetryCallback implements ResendListener {
    final MagazineReader reader;

    PartContentRetryCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            reader.requestPartContent();
        } else {
            reader.finishReader();
        }
    }
}
