package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListBlockView3 owner;

    ListItemClickListener2(ListBlockView3 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Any failure, such as a null listView after clearState or a row that is not an ItemInfo,
        // is caught and logged.
        try {
            ItemInfo localItemInfo = (ItemInfo) this.owner.listView.getAdapter().getItem(paramInt);
            String str = localItemInfo.bookId;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
