/*
 * Opens the month-detail screen when the button in a RecycleCatalogAdapter row is tapped. It uses
 * the item bound to that row and the owning ListBlockView3's desc and sortKey.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.view.ItemInfo;

class RecycleAdapterItemClickListener implements View.OnClickListener {
    final RecycleCatalogAdapter adapter;
    final ItemInfo item;

    RecycleAdapterItemClickListener(RecycleCatalogAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String catalogType = item.language;
        String catalogId = item.chapterId;
        
        // A null or empty type does nothing. A non-numeric type makes parseInt throw
        // NumberFormatException, which is not caught here.
        if ((catalogType != null) && (catalogType.length() > 0)) {
            
            switch (Integer.parseInt(catalogType)) {
            // Only types 3, 4, 5, 7 and 8 open the screen, e.g. "5" opens it and "6" does nothing.
            default:
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                Intent intent = new Intent(adapter.context, BoutiqueMonthDetail_New.class);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogId);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG",
                        item.authorName);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", adapter.owner.desc);
                intent.putExtra("CHANGE_TITLE", false);
                intent.putExtra("PAGE_ID_TAG", adapter.owner.sortKey);
                intent.putExtra("BLOCK_ID_TAG", adapter.owner.desc);
                adapter.context.startActivity(intent);
            }
        }
    }
}
