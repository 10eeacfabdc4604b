/*
 * ResendListener holding a BookReader. resendRequest ignores its hasLoggedIn flag and does
 * nothing, so a resend request routed here has no effect.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendListener;

class BookReaderLoginResendListener implements ResendListener {

    final BookReader reader;

    BookReaderLoginResendListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void resendRequest(boolean hasLoggedIn) {
    }

}
