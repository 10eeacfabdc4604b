/*
 * Cancel action for the loading wait. It acts only while the reader waits for data: it closes the
 * reader if nothing was shown yet, or else returns to idle.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.view.Cancelable;

class CancelWaitListener implements Cancelable {
    final BookReader reader;

    CancelWaitListener(BookReader bookReader) {
        this.reader = bookReader;
    }

    public void cancel() {
        if (reader.mReaderStatus == LoadState.EWaitingData) {
            if (reader.mDisplayInfo == null) {
                reader.mReaderStatus = LoadState.EStop;
                reader.finish();
                return;
            }
            reader.mReaderStatus = LoadState.EIdle;
        }
    }
}
