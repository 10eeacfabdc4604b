/*
 * Opens RankOtherPage for the catalog of a tapped rank row, passing the catalog name, the catalog
 * ID and a fixed mOtherID value. The row is read from the adapter's items at the position captured
 * when the adapter bound that row's catalog label.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.block.RankOtherPage;

/**
 * 点击进入其他页面监听事件
 * 
 * 
 */
class RankOtherClickListener implements View.OnClickListener
{
    final int position;
    final RankCpAdapter adapter;

    RankOtherClickListener(final RankCpAdapter rankCpAdapter, final int position)
    {
        this.adapter = rankCpAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.page.activity, RankOtherPage.class);
        // 大分类名称
        intent.putExtra("catalogName", ((CpRankContent) adapter.items.get(position)).getCatalogName());

        intent.putExtra("catalogID", ((CpRankContent) adapter.items.get(position)).getCatalogId());
        intent.putExtra("mOtherID", "47");
        adapter.page.activity.startActivity(intent);
    }

}
