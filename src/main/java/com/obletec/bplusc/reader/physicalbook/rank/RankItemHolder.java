/*
 * Per-row view cache for the rank list. It is created in RankCpAdapter.getView, stored as the
 * row's tag and also appended to the page's itemViews.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 排行榜 总列表 item
 * 
 * 
 */
class RankItemHolder
{
    final RankMainView page;

    RankItemHolder(final RankMainView rankMainView)
    {
        this.page = rankMainView;
    }

    public ImageView coverImage;
    // 章节名字
    public TextView dataText;
    // 价格
    public TextView priceText;
    // 分类ID
    public TextView catalogText;
    public LinearLayout catalogLayout;
}
