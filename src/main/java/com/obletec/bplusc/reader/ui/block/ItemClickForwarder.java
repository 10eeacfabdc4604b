/*
 * Passes each row tap in a SingleListBlock2 list to the block's abstract onListItemClick, leaving
 * the handling to the subclass.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {
    
    final SingleListBlock2 owner;
    
    ItemClickForwarder(SingleListBlock2 owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.onListItemClick(parent, view, position, id);
    }
}
