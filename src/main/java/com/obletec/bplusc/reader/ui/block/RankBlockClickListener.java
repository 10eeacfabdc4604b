package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

/**
 * Handles a tap on a RankBlockAdapter row.
 */
class RankBlockClickListener implements View.OnClickListener
{
    final RankBlockAdapter owner;

    final int position;

    RankBlockClickListener(final RankBlockAdapter owner, final int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
            // The item at the captured position must be an ItemInfo.
            String cotentId = ((ItemInfo)owner.items.get(position)).bookId;
            Intent intent = null;
            // kind 47 opens the physical book abstract page
            if (owner.owner.kind == 47)
            {
	            intent = new Intent(owner.owner.context, PhysicalBookAbstract.class);
	            intent.putExtra("SpecialArea_ID", owner.owner.listType);
            }
            // Exceptions here are not caught; for any kind other than 47 there is no page to open,
            // so the tap is ignored.
            if (intent == null)
            {
                return;
            }
            intent.putExtra("CONTENT_ID_TAG", cotentId);
            intent.putExtra("PAGE_ID_TAG", owner.owner.sortKey);
            intent.putExtra("BLOCK_ID_TAG", owner.owner.desc);
            owner.owner.context.startActivity(intent);
    }

}
