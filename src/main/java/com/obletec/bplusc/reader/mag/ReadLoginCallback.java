package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Reads the magazine online once logged in: asks for its part content, whose reply carries the file.
 */
class ReadLoginCallback extends LoginCallback {
    final MagazineReader reader;

    ReadLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        reader.requestPartContent();
    }
}
