/*
 * Handles the toolbar sort button: it reports the click, leaves edit mode, opens the sort popup in
 * the pull-down container through refreshScheduler, and highlights the pressed button.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class LocalBookShelfFilterClick  implements View.OnClickListener {
    final LocalBookShelf bookShelf;    
    LocalBookShelfFilterClick(LocalBookShelf shelf) {
        this.bookShelf = shelf;
    }
    
    @Override
    public void onClick(View v) {
        bookShelf.reportClick("bs_pull_page", "bsp_sort");
        bookShelf.exitEditMode();
        bookShelf.refreshScheduler.showSort(bookShelf.context,bookShelf.pullDownContainer);   
        bookShelf.selectToolbarButton(v.getId());        
    }
}
