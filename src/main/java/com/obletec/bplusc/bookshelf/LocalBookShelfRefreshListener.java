/*
 * Closes the refresh scheduler's popup whenever the shelf reports a finished load.
 */
package com.obletec.bplusc.bookshelf;

class LocalBookShelfRefreshListener implements ShelfLoadListener {
    final LocalBookShelf bookShelf;
    
    LocalBookShelfRefreshListener(LocalBookShelf shelf) {
        bookShelf = shelf;
    }
    
    @Override
    public void onLoad() {
        bookShelf.refreshScheduler.dismissPopup();
    }
}
