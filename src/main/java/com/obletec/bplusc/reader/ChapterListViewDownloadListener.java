package com.obletec.bplusc.reader;

import com.renvilia.reader.qljx.R;

/**
 * Keeps mDownloadSelection, the total size label and the per-item marks in step.
 */
class ChapterListViewDownloadListener implements DownloadListener {

	final ChapterListView chapterView;

	ChapterListViewDownloadListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onDownloadsCleared() {
		chapterView.mDownloadSelection.clear();

		// The label is rebuilt after every change as totalString + formatted total + megaString.
		chapterView.mDownloadSizeTextView
				.setText(chapterView.totalString
						+ chapterView.mDownloadSelection
								.formatSize(chapterView.mDownloadSelection.getTotalSize())
						+ chapterView.megaString);

		chapterView.downloadStatusText.setText(R.string.chapterlist_download_select_all);
		// After clearing, the select-all box is unchecked to match.
		chapterView.downloadCheckBox.setChecked(false);
	}

	@Override
	public void onDownloadAdded(ChapterInfo info) {
		chapterView.mDownloadSelection.add(info);

		chapterView.mDownloadSizeTextView
				.setText(chapterView.totalString
						+ chapterView.mDownloadSelection
								.formatSize(chapterView.mDownloadSelection.getTotalSize())
						+ chapterView.megaString);

		// Only this item is marked; the select-all box is left as it is.
		chapterView.setDownloadStatusOfSelectedItem(info.chapterId, true);
	}

	@Override
	public void onDownloadRemoved(ChapterInfo info) {
		chapterView.mDownloadSelection.remove(info);

		chapterView.mDownloadSizeTextView
				.setText(chapterView.totalString
						+ chapterView.mDownloadSelection
								.formatSize(chapterView.mDownloadSelection.getTotalSize())
						+ chapterView.megaString);

		// Once one chapter is removed, not everything is selected, so select-all is reset.
		chapterView.downloadStatusText.setText(R.string.chapterlist_download_select_all);
		chapterView.downloadCheckBox.setChecked(false);
		chapterView.setDownloadStatusOfSelectedItem(info.chapterId, false);
	}
}
