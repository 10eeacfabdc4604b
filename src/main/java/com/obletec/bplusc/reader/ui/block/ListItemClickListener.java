/*
 * Opens PhysicalBookAbstract for a tapped list row. It sends the entry's bookId as CONTENT_ID_TAG,
 * with the block's listType, sortKey and desc.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListBlockView2 block;

    ListItemClickListener(ListBlockView2 block) {
        this.block = block;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Any exception is printed and the tap is ignored. This covers a NullPointerException once
        // clearState has nulled listView, or a ClassCastException from an item that is not an
        // ItemInfo.
        try {
            ListAdapter adapter = block.listView.getAdapter();
            ItemInfo entry = (ItemInfo) adapter.getItem(position);
            String keyword = entry.bookId;

            Intent intent = new Intent(block.context, PhysicalBookAbstract.class);
            intent.putExtra("SpecialArea_ID", block.listType);
            intent.putExtra("CONTENT_ID_TAG", keyword);
            intent.putExtra("PAGE_ID_TAG", block.sortKey);
            intent.putExtra("BLOCK_ID_TAG", block.desc);
            block.context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
