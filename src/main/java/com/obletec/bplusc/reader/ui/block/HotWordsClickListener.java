/*
 * Opens HotWordsIntroduce for a tapped grid entry, passing its bookId as mHotwordsId, its
 * categoryName as mHotwordsName and the block's desc as blockID.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class HotWordsClickListener implements AdapterView.OnItemClickListener {

    final HotAuthorBlockGrid owner;

    HotWordsClickListener(HotAuthorBlockGrid owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ItemInfo item;
        try {
            // Any exception, such as an adapter already cleared by clearState, is caught and only
            // printed, so the tap does nothing.
            item = (ItemInfo) owner.authorAdapter.getItem(position);
            String hotwordsId = item.bookId;
            String hotwordsName = item.categoryName;
            Intent intent = new Intent(owner.context, HotWordsIntroduce.class);
            intent.putExtra("mHotwordsId", hotwordsId);
            intent.putExtra("mHotwordsName", hotwordsName);
            intent.putExtra("blockID", owner.desc);
            owner.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
