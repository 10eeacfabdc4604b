package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ItemInfo;

class ListBlockItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListBlockWithActions owner;

    ListBlockItemClickListener2(ListBlockWithActions param) {
        this.owner = param;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View paramView, int paramInt, long paramLong) {
        try {
            // Reads the row from the list's own adapter, so positions match what is shown. Any
            // failure, including a null listView after clearState, is logged and the click does
            // nothing.
            ItemInfo localItemInfo = (ItemInfo) this.owner.listView.getAdapter().getItem(paramInt);
            String str = localItemInfo.bookId;

            Logger.error("CatalogListBlock", "Content id: " + str);

            Intent localIntent7 = new Intent(this.owner.context, PhysicalBookAbstract.class);
            // listType goes out as SpecialArea_ID, and desc serves as the block ID.
            localIntent7.putExtra("SpecialArea_ID", this.owner.listType);
            localIntent7.putExtra("CONTENT_ID_TAG", str);
            localIntent7.putExtra("PAGE_ID_TAG", this.owner.sortKey);
            localIntent7.putExtra("BLOCK_ID_TAG", this.owner.desc);
            this.owner.context.startActivity(localIntent7);

        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
