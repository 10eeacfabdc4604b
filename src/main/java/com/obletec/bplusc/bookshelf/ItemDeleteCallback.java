/*
 * Delete callback bound to one shelf item: it dismisses the shelf's action dialog, clears that
 * reference, then has the shelf controller show the delete dialog for the stored item.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.database.entity.DownloadTask;

class ItemDeleteCallback implements DeleteListener {
    final LocalBookShelf bookShelf;
    final DownloadTask item;
    
    ItemDeleteCallback(LocalBookShelf shelf,DownloadTask task) {
        bookShelf = shelf;
        item = task;
    }
    
    @Override
    public void onDelete() {
        bookShelf.actionDialog.dismiss();
        bookShelf.actionDialog = null;
        bookShelf.shelfController.showDeleteItemDialog(item);
    }
}
