/*
 * Opens the reader for a tapped chapter row, first recording that chapter's id and name on the
 * block.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.order.BlockItem;

class BlockSelectListener implements AdapterView.OnItemClickListener {
    final ChapterListBlock block;

    BlockSelectListener(ChapterListBlock block) {
        this.block = block;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row id is used as the index into block.items; ChapterListAdapter.getItemId returns
        // the position, so with that adapter the two agree.
        block.chapterId = ((BlockItem) block.items.get((int) id)).getChapterId();
        block.chapterName = ((BlockItem) block.items.get((int) id)).getChapterName();
        block.openReader(block.chapterId, block.chapterName);
    }
}
