package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

/**
 * Looks the row up through the list's current adapter. Any exception is caught and printed, so a
 * failed tap does nothing.
 */
class BlockListClickListener implements AdapterView.OnItemClickListener {

    final BlockListPage owner;

    BlockListClickListener(BlockListPage blocklistpage) {
        owner = blocklistpage;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ItemInfo iteminfo;
        Intent intent;
        try {
            iteminfo = (ItemInfo) owner.listView.getAdapter().getItem(i);
            intent = new Intent(owner.context, com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", iteminfo.bookId);
            intent.putExtra("PAGE_ID_TAG", owner.sortKey);
            intent.putExtra("BLOCK_ID_TAG", owner.desc);
            owner.context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
