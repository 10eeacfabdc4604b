/*
 * Handles the toolbar search button: it reports the click, leaves edit mode, opens the search
 * popup in the pull-down container through refreshScheduler, and highlights the pressed button.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class LocalBookShelfSortClick  implements View.OnClickListener {
    final LocalBookShelf bookShelf;    
    LocalBookShelfSortClick(LocalBookShelf shelf) {
        this.bookShelf = shelf;
    }    
    @Override
    public void onClick(View v) {
        bookShelf.reportClick("bs_pull_page", "bsp_search");
        bookShelf.exitEditMode();
        bookShelf.refreshScheduler.showSearch(bookShelf.context,bookShelf.pullDownContainer);   
        bookShelf.selectToolbarButton(v.getId());   
    }
}
