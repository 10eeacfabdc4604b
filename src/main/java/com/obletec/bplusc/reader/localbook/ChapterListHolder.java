/*
 * Pairs two text views, for a title and a summary, with the LocalBookChapterListBlock given at
 * construction; the views start null and are set by the user of the holder.
 */
package com.obletec.bplusc.reader.localbook;

import android.widget.TextView;

class ChapterListHolder {
    final LocalBookChapterListBlock block;
    TextView titleView;
    TextView summaryView;

    ChapterListHolder(LocalBookChapterListBlock localBookChapterListBlock) {
        block = localBookChapterListBlock;
    }
}
