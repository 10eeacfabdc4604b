/*
 * Keeps the BookChapterList download selection in step with chapter picks. Each callback changes
 * downloadModel and rewrites the size label as prefix text, the formatted total of all beans and
 * unit text. Adding or removing also updates the block's selected flag. Removing or clearing also
 * unchecks the select-all box and resets its label, since the set is no longer complete.
 */
package com.obletec.bplusc.reader;

import com.renvilia.reader.qljx.R;

class ChapterSelectionListener implements DownloadListener {
    final BookChapterList chapterList;

    ChapterSelectionListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onDownloadsCleared() {
        chapterList.downloadModel.clear();
        chapterList.downloadSizeText.setText(chapterList.downloadTotalText
                + chapterList.downloadModel.formatTotalSize(chapterList.downloadModel.getBeans())
                + chapterList.downloadMegaText);
        chapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
        chapterList.selectAllCheckBox.setChecked(false);
    }

    @Override
    public void onDownloadAdded(ChapterInfo downloadInfo) {
        chapterList.downloadModel.addBean(downloadInfo);
        chapterList.downloadSizeText.setText(chapterList.downloadTotalText
                + chapterList.downloadModel.formatTotalSize(chapterList.downloadModel.getBeans())
                + chapterList.downloadMegaText);
        // Adding leaves the select-all controls alone; SelectAllClickListener sets their label
        // itself after a bulk add.
        chapterList.setChapterSelectedInBlocks(downloadInfo.chapterId, true);
    }

    @Override
    public void onDownloadRemoved(ChapterInfo downloadInfo) {
        chapterList.downloadModel.removeBean(downloadInfo);
        chapterList.downloadSizeText.setText(chapterList.downloadTotalText
                + chapterList.downloadModel.formatTotalSize(chapterList.downloadModel.getBeans())
                + chapterList.downloadMegaText);
        chapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
        chapterList.selectAllCheckBox.setChecked(false);
        chapterList.setChapterSelectedInBlocks(downloadInfo.chapterId, false);
    }
}
