/*
 * Cancel callback that closes the reader's menu dialog and then finishes the reader.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancelable;

class CancelListener implements Cancelable {
    final LocalBookReader reader;

    CancelListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void cancel() {
        reader.dismissMenuDialog();
        reader.finish();
    }
}
