/*
 * Handles a click on the bookshelf button. It writes a fixed statistics event id and value into
 * the shared title view fields and reports them through that view, then opens LocalMainActivity
 * from the title view's context.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * 点击书架按钮的监听
 */
class BookshelfClickListener implements View.OnClickListener {
    final TopTitleView titleView;

    BookshelfClickListener(TopTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // 上报统计
        titleView.statEventId = "oo_channel_click_bookshelf_icon";
        titleView.statEventValue = "ooccbsi_channel_click_bookshelf_icon";
        titleView.reportStatistic(titleView.statEventId, titleView.statEventValue);

        // 进入书架页
        Intent intent = new Intent(titleView.context, LocalMainActivity.class);
        // REORDER_TO_FRONT brings an existing LocalMainActivity in the task forward rather than
        // stacking a new copy, and the boolean extra is passed for that activity to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("return_local_bookshelf", true);
        titleView.context.startActivity(intent);
    }
}
