/*
 * A row click listener that reads the bookId of the item at the position captured when the row was
 * built. If the list has shrunk since then, get throws IndexOutOfBoundsException.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.view.ItemInfo;

class ListPositionClickListener implements View.OnClickListener {
    final CatalogListAdapter adapter;
    final int position;

    ListPositionClickListener(CatalogListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String bookId = ((ItemInfo) adapter.items.get(this.position)).bookId;
    }
}
