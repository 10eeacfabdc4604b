/*
 * Turns a checkbox click in the chapter list into a change of download selection. It builds a
 * ChapterInfo from the row's BlockItem and the block's book-level fields, then reports it to
 * block.readerCallback as added when checked or as removed when unchecked.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.reader.ChapterInfo;
import com.obletec.bplusc.reader.DownloadStatus;

class DownloadCheckListener implements View.OnClickListener {
    final ChapterListBlock block;

    DownloadCheckListener(ChapterListBlock block) {
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        boolean selectStatus = ((CheckBox) v).isChecked();
        // The tag must be an Integer index into block.items, as ChapterListAdapter sets on the
        // checkbox.
        int position = (Integer) (((CheckBox) v).getTag());

        BlockItem item = (BlockItem) block.items.get(position);

        ChapterInfo chapter = new ChapterInfo();
        chapter.setSize(item.getSize());
        chapter.setType(1);
        chapter.setSelected(false);
        chapter.setAuthorName(block.authorName);
        chapter.setBigLogo(block.bigLogo);
        chapter.setChapterId(item.getChapterId());
        chapter.setChapterName(item.getChapterName());
        chapter.setContentType(block.contentType);
        // A null, empty or "null" (any case) charge mode is sent as "0".
        if (block.chargeMode != null && !"".equals(block.chargeMode)
                && !"null".equalsIgnoreCase(block.chargeMode))
            chapter.setChargeMode(block.chargeMode);
        else
            chapter.setChargeMode("0");
        chapter.setContentId(block.contentId);
        chapter.setBookName(block.bookName);
        // block.contentType must be non-null here; only type "5" gets the description.
        if (block.contentType.equalsIgnoreCase("5"))
            chapter.setDescription(block.description);
        chapter.setPath("");
        chapter.setDownloadStatus(DownloadStatus.STATUS_NONE);

        if (selectStatus) {
            block.readerCallback.onDownloadAdded(chapter);

        } else {
            block.readerCallback.onDownloadRemoved(chapter);
        }
    }
}
