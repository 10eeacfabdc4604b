/*
 * Opens the page for a tapped rank row. It reads the bookId of the item at that position from the
 * list's adapter and, for kind 47, starts PhysicalBookAbstract with the block's list type, sort
 * key and description as extras.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

class RankItemClickListener implements AdapterView.OnItemClickListener
{
    final RankBlockView owner;

    RankItemClickListener(final RankBlockView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View arg, int position, long id)
    {
        try
        {
            // The item comes from whatever adapter the list holds, which must return ItemInfo for
            // the cast to succeed.
            String cotentId = ((ItemInfo)(owner.listView.getAdapter().getItem(position))).bookId;
            Intent intent = null;
            // kind 47 opens the physical book abstract page
            if (owner.kind == 47)
            {
                intent = new Intent(owner.context, PhysicalBookAbstract.class);
                intent.putExtra("SpecialArea_ID", owner.listType);
            }
            // For any kind other than 47, intent is still null here; the exception is caught below
            // and printed, so the tap opens nothing.
            intent.putExtra("CONTENT_ID_TAG", cotentId);
            intent.putExtra("PAGE_ID_TAG", owner.sortKey);
            intent.putExtra("BLOCK_ID_TAG", owner.desc);
            owner.context.startActivity(intent);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
