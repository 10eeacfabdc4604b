/*
 * Runnable that shows the DRM error toast for the reader's stored error code and then finishes the
 * reader. MebLoadCallback sets that code before it posts this task.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.codec.DrmErrorToast;

class MebErrorFinishTask implements Runnable {
    final MebLoadCallback callback;

    MebErrorFinishTask(MebLoadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        DrmErrorToast.getInstance(callback.reader.getApplicationContext()).showError(
            callback.reader.mErrorCode);
        callback.reader.finish();
    }
}
