/*
 * Holds the button and title text of one CatalogListAdapter row, so bindView can reach them
 * through the view tag.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.TextView;

class CatalogViewHolder {

    final CatalogListAdapter adapter;

    public Button button;

    public TextView titleText;

    CatalogViewHolder(CatalogListAdapter adapter) {
        this.adapter = adapter;
    }
}
