/*
 * Opens PhysicalBookAbstract for the grid entry at the position captured when its row was built.
 * It sends the entry's bookId as CONTENT_ID_TAG and the parent block's listType, sortKey and desc
 * as the area, page and block tags.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

class ClassicGridItemClickListener implements View.OnClickListener {

    final ClassicGridAdapter adapter;
    final int position;

    ClassicGridItemClickListener(ClassicGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        ItemInfo entry = (ItemInfo) adapter.items.get(position);
        String contentID = entry.bookId;

        Intent intent = new Intent(adapter.parent.context, PhysicalBookAbstract.class);
        intent.putExtra("SpecialArea_ID", adapter.parent.listType);
        intent.putExtra("CONTENT_ID_TAG", contentID);
        intent.putExtra("PAGE_ID_TAG", adapter.parent.sortKey);
        intent.putExtra("BLOCK_ID_TAG", adapter.parent.desc);
        adapter.parent.context.startActivity(intent);

    }
}
