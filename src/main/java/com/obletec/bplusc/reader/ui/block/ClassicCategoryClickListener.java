/*
 * Opens RankOtherPage for a grid row's category button. The item's chapterId is sent as both
 * catalogID and id, and its authorName as both catalogName and classic_name, together with mode 1.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.view.ItemInfo;

class ClassicCategoryClickListener implements View.OnClickListener {

    final ClassicGridAdapter adapter;
    final ItemInfo item;

    ClassicCategoryClickListener(ClassicGridAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // BookMainPage is a page view, not an activity: the category's catalog opens on RankOtherPage.
        Intent intent = new Intent(adapter.context, RankOtherPage.class);
        intent.putExtra("catalogID", item.chapterId);
        intent.putExtra("catalogName", item.authorName);
        intent.putExtra("classic_name", item.authorName);// tag名
        intent.putExtra("id", item.chapterId);
        intent.putExtra("mode", 1);
        adapter.context.startActivity(intent);

    }
}
