/*
 * Reports every long press on a SingleListBlock2 row as handled, so the list runs no further
 * long-press action for it.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickConsumer implements AdapterView.OnItemLongClickListener {
    
    final SingleListBlock2 owner;
    
    ItemLongClickConsumer(SingleListBlock2 owner) {
        this.owner = owner;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return true;
    }
}
