/*
 * An item click listener for ListBlockView3 that looks up the tapped item in the list's adapter
 * and reads its bookId. A failed cast or lookup is printed and ignored.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListBlockView3 owner;

    ListItemClickListener2(ListBlockView3 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ItemInfo item = (ItemInfo) this.owner.listView.getAdapter().getItem(position);
            String bookId = item.bookId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
