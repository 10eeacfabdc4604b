/*
 * Handles the toolbar import button: it reports the click, leaves edit mode, highlights the button
 * and starts LocalFileActivity from the shelf's context.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

class LocalBookShelfImportClick implements View.OnClickListener {
    final LocalBookShelf bookShelf;    
    LocalBookShelfImportClick(LocalBookShelf shelf) {
        this.bookShelf  = shelf;
    }
    
    @Override
    public void onClick(View v) {
        bookShelf.reportClick("bs_pull_page", "bsp_import");
        bookShelf.exitEditMode();
        bookShelf.selectToolbarButton(v.getId());  
        Intent intent = new Intent(bookShelf.context,LocalFileActivity.class);
        bookShelf.context.startActivity(intent);
        // editMode is also cleared directly, after the activity has been started.
        bookShelf.editMode = false;
    }
}
