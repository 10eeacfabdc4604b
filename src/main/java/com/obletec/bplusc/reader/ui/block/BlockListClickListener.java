/*
 * Handles a tap in a BlockListPage list by reading the tapped ItemInfo from the list's adapter and
 * starting the PhysicalBookAbstract screen with its bookId plus the page's sortKey and desc as
 * extras.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class BlockListClickListener implements AdapterView.OnItemClickListener {

    final BlockListPage owner;

    BlockListClickListener(BlockListPage page) {
        owner = page;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ItemInfo item;
        Intent intent;
        try {
            // Any exception here, such as a row that is not an ItemInfo, is caught and only
            // printed, so the tap then does nothing.
            item = (ItemInfo) owner.listView.getAdapter().getItem(position);
            intent = new Intent(owner.context, com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", item.bookId);
            intent.putExtra("PAGE_ID_TAG", owner.sortKey);
            intent.putExtra("BLOCK_ID_TAG", owner.desc);
            owner.context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
