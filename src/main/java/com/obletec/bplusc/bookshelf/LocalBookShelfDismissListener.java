/*
 * Cancels the shelf's loading dialog: any running book importer is paused and released, then the
 * dialog reference is cleared.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancelable;

class LocalBookShelfDismissListener implements Cancelable {
    final LocalBookShelf bookShelf;
    
    LocalBookShelfDismissListener(LocalBookShelf shelf) {
        this.bookShelf = shelf;
    }
    
    @Override
    public void cancel() {
        if (bookShelf.bookImporter != null) {
            bookShelf.bookImporter.pause();
            bookShelf.bookImporter = null;
        }
        bookShelf.loadingDialog = null;
     }
}
