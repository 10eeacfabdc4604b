/*
 * Reports every long press on a chapter row as handled, so the list runs no further long-press
 * action for it.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

class ChapterLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final ChapterListBlock2 owner;
    
    ChapterLongClickListener(ChapterListBlock2 owner) {
        this.owner = owner;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return true;
    }
}
