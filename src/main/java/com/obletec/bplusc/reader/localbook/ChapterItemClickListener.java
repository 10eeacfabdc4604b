/*
 * Maps a tap on a chapter row to the ChapterInfo at that position in the block's chapters and
 * forwards it to the block's entry listener, if one is set.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.parser.ChapterInfo;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final LocalBookChapterListBlock block;

    ChapterItemClickListener(LocalBookChapterListBlock localBookChapterListBlock) {
        block = localBookChapterListBlock;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the block's current chapters list, the same page slice the adapter
        // displays, so the tapped row and the entry match.
        ChapterInfo chapterEntry = (ChapterInfo) block.chapters.get(position);
        if (block.listener != null) {
            block.listener.onEntrySelected(chapterEntry);
        }
    }
}
