/*
 * Handles the toolbar delete button: it reports the click, then highlights the button and enters
 * edit mode only when totalRecordCount minus one is above zero, so a count of 1 or less does
 * nothing more.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class LocalBookShelfDeleteClick implements View.OnClickListener {
    final LocalBookShelf bookShelf;    
    LocalBookShelfDeleteClick(LocalBookShelf shelf) {
        this.bookShelf = shelf;
    }
    
    @Override
    public void onClick(View v) {
        bookShelf.reportClick("bs_pull_page", "bsp_delete");
        if(bookShelf.totalRecordCount - 1 > 0) {
            bookShelf.selectToolbarButton(v.getId()); 
            bookShelf.enterEditMode();
        }
    }
}
