/*
 * Row tag for CoverAdapter, holding the cover image and caption views that bindView fills.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.TextView;

class CoverViewHolder {
    
    final CoverAdapter owner;
    
    /* package */ CoverViewHolder(CoverAdapter owner) {
        this.owner = owner;
    }
    
    public ImageView cover;

    public TextView label;
}
