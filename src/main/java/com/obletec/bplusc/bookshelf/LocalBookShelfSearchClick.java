/*
 * Handles the toolbar filter button: it reports the click, leaves edit mode, opens the filter
 * popup in the pull-down container through refreshScheduler, and highlights the pressed button.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class LocalBookShelfSearchClick  implements View.OnClickListener {
    final LocalBookShelf bookShelf;
    
    LocalBookShelfSearchClick(LocalBookShelf shelf) {
        this.bookShelf = shelf;
    }
    
    @Override
    public void onClick(View v) {
        bookShelf.reportClick("bs_pull_page", "bsp_filter");
        bookShelf.exitEditMode();
        bookShelf.refreshScheduler.showFilter(bookShelf.context,bookShelf.pullDownContainer);  
        bookShelf.selectToolbarButton(v.getId()); 
    }
}
