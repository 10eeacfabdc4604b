/*
 * Handles the select-all checkbox of the chapter download list. Checking it, for content types 2
 * and 5, builds a ChapterInfo for the standalone chapter and for each chapter in each volume that
 * the marking step reports as not downloaded. Each one goes to
 * individualDownloadListener.onDownloadAdded, and then all blocks are marked selected. Unchecking
 * clears the queued downloads and deselects all blocks. The label switches between cancel-all and
 * select-all text.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.presenter.order.ChapterNode;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class SelectAllClickListener implements View.OnClickListener {
    final BookChapterList chapterList;

    SelectAllClickListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkbox = (CheckBox) v;
        // isChecked already holds the new state, because the click toggles the box before this
        // runs.
        if (checkbox.isChecked()) {
            // change to all select
            if (this.chapterList.chapterListData != null) {
                ChapterNode downloadChapter = this.chapterList.chapterListData.getChapter();
                // Only content types "2" and "5" queue downloads, and contentType must be non-null
                // here.
                if (downloadChapter != null
                        && (this.chapterList.contentType.equals("2") || (this.chapterList.contentType.equals("5")))) {
                    // The returned marked node, not the original, decides whether the chapter is
                    // already downloaded and supplies its size, name and id.
                    ChapterNode downloadBlock = this.chapterList.markLocalChapterAvailable(downloadChapter);
                    if (!downloadBlock.downloaded) {
                        // Each queued entry starts unselected, with empty path, URL and
                        // description, download type 1 and STATUS_NONE; book-wide values come from
                        // the chapter list.
                        ChapterInfo downloadInfo = new ChapterInfo();
                        downloadInfo.setSize(downloadBlock.size);
                        downloadInfo.setDownloadType(1);
                        downloadInfo.setSelected(false);
                        downloadInfo.setPath("");
                        downloadInfo.setChapterName(downloadBlock.chapterName);
                        downloadInfo.setBigLogoUrl(this.chapterList.bigLogoUrl);
                        downloadInfo.setChapterId(downloadBlock.chapterId);
                        downloadInfo.setChargeMode(this.chapterList.chargeModeTag);
                        downloadInfo.setContentId(this.chapterList.contentId);
                        downloadInfo.setBookName(this.chapterList.bookName);
                        downloadInfo.setUrl("");
                        downloadInfo.setDescription("");
                        downloadInfo.setStatus(DownloadStatus.STATUS_NONE);
                        this.chapterList.individualDownloadListener.onDownloadAdded(downloadInfo);
                    }
                }
                ArrayList<VolumeNode> volumeList = this.chapterList.chapterListData.getVolumes();
                if (volumeList != null) {
                    int volumeCount = volumeList.size();
                    for (int i = 0; i < volumeCount; i++) {
                        // The type test is repeated per volume, so for other types the loop walks
                        // the volumes without queuing anything.
                        if ((this.chapterList.contentType.equals("2") || (this.chapterList.contentType.equals("5")))) {
                            ArrayList blockList = volumeList.get(i).getChapters();
                            // The returned list, not the raw chapters, is what gets iterated and
                            // tested with isDownloaded.
                            ArrayList<BlockItem> newBlockList = this.chapterList.markChaptersDownloaded(blockList);
                            for (int j = 0; j < newBlockList.size(); j++) {
                                BlockItem bItem = newBlockList.get(j);
                                
                                // Already downloaded chapters are skipped, so after a partial
                                // download only the rest are queued.
                                if (!bItem.isDownloaded()) {
                                    ChapterInfo downloadInfo = new ChapterInfo();
                                    downloadInfo.setSize(bItem.getSize());
                                    downloadInfo.setDownloadType(1);
                                    downloadInfo.setSelected(false);
                                    downloadInfo.setPath("");
                                    downloadInfo.setBigLogoUrl(this.chapterList.bigLogoUrl);
                                    downloadInfo.setChapterId(bItem.getChapterId());
                                    downloadInfo.setChargeMode(this.chapterList.chargeModeTag);
                                    downloadInfo.setContentId(this.chapterList.contentId);
                                    downloadInfo.setBookName(this.chapterList.bookName);
                                    downloadInfo.setChapterName(bItem.getChapterName());
                                    downloadInfo.setUrl("");
                                    downloadInfo.setDescription("");
                                    downloadInfo.setStatus(DownloadStatus.STATUS_NONE);
                                    this.chapterList.individualDownloadListener.onDownloadAdded(downloadInfo);
                                }
                            }
                        }
                    }
                }
                // All blocks are selected, even those skipped as already downloaded.
                this.chapterList.setAllBlocksSelected(true);
            }
            this.chapterList.selectAllText.setText(R.string.chapterlist_download_cacel_all);
        } else {
            // change to all deselect
            this.chapterList.individualDownloadListener.onDownloadsCleared();
            // The queue is emptied before the block marks are cleared.
            this.chapterList.setAllBlocksSelected(false);
            this.chapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
        }
    }
}
