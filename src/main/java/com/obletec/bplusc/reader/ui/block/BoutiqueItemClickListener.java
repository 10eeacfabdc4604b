/*
 * Handles taps on rows of a ListBlockView's list by opening an activity chosen from the tapped
 * item's type code. The item is read back from the list's adapter by position, and its chapterId,
 * version and authorName fields serve as catalog id, type code and display name. The owning block
 * supplies the context, its desc as block and content id, and its sortKey as page id.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class BoutiqueItemClickListener implements AdapterView.OnItemClickListener
{
    final ListBlockView block;

    BoutiqueItemClickListener(ListBlockView block)
    {
        this.block = block;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        try
        {
            // Reads the row from the adapter so the item matches what was displayed; the cast
            // requires every adapter item to be an ItemInfo.
            ItemInfo itemInfo = (ItemInfo) block.listView.getAdapter().getItem(position);
            String catalogId = itemInfo.chapterId;
            String catalogType = itemInfo.version;
            String categoryName = itemInfo.authorName;
            // A null or non-numeric version throws here and is caught below, so the tap opens
            // nothing.
            switch (Integer.parseInt(catalogType))
            {
            // Types 1 and 2 open the newsletter list, 6 opens the sales detail, and any other
            // number opens the month detail page.
            case 1:
            case 2:
            {
                Intent intent = new Intent(block.context, BoutiqueNewsletterMore.class);
                intent.putExtra("CATALOG_ID_TAG", catalogId);
                intent.putExtra("CONTENT_ID_TAG", block.desc);
                intent.putExtra("TITLE_TAG", categoryName);
                intent.putExtra("PAGE_ID_TAG", block.sortKey);
                intent.putExtra("BLOCK_ID_TAG", block.desc);
                block.context.startActivity(intent);
                break;
            }
            case 6:
            {
                Intent intent = new Intent(block.context, BoutiqueSalesDetail.class);
                intent.putExtra("CATALOGID_TAG", catalogId);
                intent.putExtra("BLOCKID_TAG", block.desc);
                intent.putExtra("TITLE_TAG", categoryName);
                intent.putExtra("PAGE_ID_TAG", block.sortKey);
                intent.putExtra("BLOCK_ID_TAG", block.desc);
                block.context.startActivity(intent);
                break;
            }
            default:
            {
                Intent intent = new Intent(block.context, BoutiqueMonthDetail_New.class);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", categoryName);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogId);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", block.desc);
                intent.putExtra("PAGE_ID_TAG", block.sortKey);
                intent.putExtra("BLOCK_ID_TAG", block.desc);
                block.context.startActivity(intent);
                break;
            }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
