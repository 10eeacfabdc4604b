package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.view.ItemInfo;

class RecycleAdapterItemClickListener implements View.OnClickListener {
    final RecycleCatalogAdapter adapter;
    final ItemInfo item;

    RecycleAdapterItemClickListener(RecycleCatalogAdapter adapter, ItemInfo paramItemInfo) {
        this.adapter = adapter;
        this.item = paramItemInfo;
    }

    @Override
    public void onClick(View paramView) {
        String str1 = item.language;
        String str2 = item.chapterId;
        
        // language must be numeric when present, because Integer.parseInt throws otherwise. Only
        // codes 3, 4, 5, 7 and 8 open the detail page.
        if ((str1 != null) && (str1.length() > 0)) {
            
            switch (Integer.parseInt(str1)) {
            default:
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                Intent localIntent2 = new Intent(adapter.context, BoutiqueMonthDetail_New.class);
                localIntent2.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", str2);
                localIntent2.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG",
                        item.authorName);
                // desc is sent as both the ID tag and the block ID tag.
                localIntent2.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", adapter.owner.desc);
                localIntent2.putExtra("CHANGE_TITLE", false);
                localIntent2.putExtra("PAGE_ID_TAG", adapter.owner.sortKey);
                localIntent2.putExtra("BLOCK_ID_TAG", adapter.owner.desc);
                adapter.context.startActivity(localIntent2);
            }
        }
    }
}
