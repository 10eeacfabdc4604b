/*
 * Finishes the present screen when the cancelable it is attached to is cancelled.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancelable;

class PresentCancelListener implements Cancelable {

    final PresentBook book;

    PresentCancelListener(PresentBook presentBook) {
        book = presentBook;
    }
    
    @Override
    public void cancel() {
        book.finish();
    }

}
