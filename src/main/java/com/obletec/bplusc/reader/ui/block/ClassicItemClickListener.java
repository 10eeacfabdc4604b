/*
 * Opens RankOtherPage for a list row's category button. It sends the entry's authorName as
 * catalogName, its chapterId as catalogID, and the block's otherId, sortKey and desc.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.obletec.bplusc.view.ItemInfo;

class ClassicItemClickListener implements View.OnClickListener {

    final ClassicListAdapter adapter;
    final int position;

    ClassicItemClickListener(ClassicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The entry is read through the adapter currently set on the parent's listView, which
        // ListBlockView2 sets to the ClassicListAdapter, at the position captured at bind time.
        ListAdapter listAdapter = adapter.parent.listView.getAdapter();
        ItemInfo entry = (ItemInfo) listAdapter.getItem(position);
        String catalogName = entry.authorName; // catalog name
        Intent intent = new Intent(adapter.parent.context,
                RankOtherPage.class);

        intent.putExtra("catalogName", catalogName);
        intent.putExtra("catalogID", entry.chapterId);
        intent.putExtra("mOtherID", adapter.parent.otherId);
        intent.putExtra("PAGE_ID_TAG", adapter.parent.sortKey);
        intent.putExtra("BLOCK_ID_TAG", adapter.parent.desc);
        adapter.parent.context.startActivity(intent);

    }
}
