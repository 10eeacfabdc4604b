/*
 * Opens PhysicalBookAbstract for the cover at a fixed position. It passes that item's bookId plus
 * the sort key and description of the owning BlockListPage.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.view.ItemInfo;

class CoverClickListener implements View.OnClickListener {
    
    final CoverAdapter owner;
    
    /**
     * Captured when the row is built and used to index owner.items at click time.
     */
    final int position;
    
    CoverClickListener(CoverAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    
    public void onClick(View view) {
        Intent intent = new Intent(owner.block.context, com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", ((ItemInfo) owner.items.get(position)).bookId);
        intent.putExtra("PAGE_ID_TAG", owner.block.sortKey);
        intent.putExtra("BLOCK_ID_TAG", owner.block.desc);
        owner.block.context.startActivity(intent);
    }

}
