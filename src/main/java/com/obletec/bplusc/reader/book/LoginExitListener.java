/*
 * ResendListener that clears BookReader's static finish-on-error flag and then closes the reader
 * whenever it is notified, ignoring the resend argument.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendListener;

class LoginExitListener implements ResendListener {
    final BookReader reader;

    LoginExitListener(BookReader reader_) {
        reader = reader_;
    }

    @Override
    public void resendRequest(boolean resend) {
        BookReader.sFinishOnError = false;
        reader.finish();
    }
}
