/*
 * Opens the physical book abstract screen for the tapped row of a ListBlockWithActions. It passes
 * the item's bookId and the block's listType, sortKey and desc.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ItemInfo;

class ListBlockItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListBlockWithActions owner;

    ListBlockItemClickListener2(ListBlockWithActions owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        try {
            // The item comes from the list's current adapter, which setupList sets to the
            // CatalogBlockAdapter. A failed cast or lookup is printed and the tap is dropped.
            ItemInfo item = (ItemInfo) this.owner.listView.getAdapter().getItem(position);
            String bookId = item.bookId;

            // The book id is logged at error level under the CatalogListBlock tag.
            Logger.error("CatalogListBlock", "Content id: " + bookId);

            Intent intent = new Intent(this.owner.context, PhysicalBookAbstract.class);
            intent.putExtra("SpecialArea_ID", this.owner.listType);
            intent.putExtra("CONTENT_ID_TAG", bookId);
            intent.putExtra("PAGE_ID_TAG", this.owner.sortKey);
            intent.putExtra("BLOCK_ID_TAG", this.owner.desc);
            this.owner.context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
