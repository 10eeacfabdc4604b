/*
 * Handles the error dialog's resend choice: yes puts the comic view back into requesting state
 * when the view exists, and no exits the reader. The reader is reached through the owning
 * receiver.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.ResendListener;

class ResendRequestCallback implements ResendListener {
    final ComicReaderReceiver receiver;
    
    ResendRequestCallback(ComicReaderReceiver comicReaderReceiver) {
        receiver = comicReaderReceiver;
    }
    
    @Override
    public void resendRequest(boolean resendRequest) {
        if (resendRequest) {
            if (receiver.reader.comicView != null) {
                receiver.reader.comicView.setRequesting();
            }
        } else {
            receiver.reader.exitReader();
        }
    }
}
