/*
 * Row tag for TextListAdapter holding the row's title view.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class TextListViewHolder {
    
    final TextListAdapter owner;
    
    TextListViewHolder(TextListAdapter owner) {
        this.owner = owner;
    }
    public TextView title;
}
