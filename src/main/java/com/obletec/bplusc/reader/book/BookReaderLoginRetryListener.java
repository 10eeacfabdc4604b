/*
 * ResendListener holding a BookReader. resendRequest ignores hasLoggedIn and has an empty body, so
 * any retry request routed here has no effect.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendListener;

class BookReaderLoginRetryListener implements ResendListener {

    final BookReader reader;

    BookReaderLoginRetryListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void resendRequest(boolean hasLoggedIn)
    {
    }
}
