/*
 * Opens the book abstract screen for a tapped rank row. The adapter gives each clickable row one
 * of these listeners with that row's position, and onClick passes the row's content ID under
 * CONTENT_ID_TAG.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;

/**
 * 点击进入摘要的监听事件
 * 
 * 
 */
class RankAbstractClickListener implements View.OnClickListener
{
    final int position;
    final RankCpAdapter adapter;

    RankAbstractClickListener(RankCpAdapter rankCpAdapter, int position)
    {
        this.adapter = rankCpAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.page.activity, PhysicalBookAbstract.class);
        // The row is looked up at the stored position in the page's rankItems list, not in the
        // adapter's own items.
        intent.putExtra("CONTENT_ID_TAG", ((CpRankContent) adapter.page.rankItems.get(position)).getContentId());
        adapter.page.activity.startActivity(intent);
    }
}
