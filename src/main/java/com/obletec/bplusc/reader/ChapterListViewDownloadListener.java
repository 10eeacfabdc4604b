/*
 * Receives add, remove and clear events, for example from ChapterListViewSelectAllListener. After
 * changing downloadSelection, each callback rebuilds the label as totalText plus the formatted
 * total of the selection's beans plus megaText.
 */
package com.obletec.bplusc.reader;

import com.renvilia.reader.qljx.R;

/**
 * Keeps downloadSelection, the total size label and the per-item marks in step.
 */
class ChapterListViewDownloadListener implements DownloadListener {

	final ChapterListView chapterView;

	ChapterListViewDownloadListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onDownloadsCleared() {
		// Clearing before relabelling makes the label show the empty selection's total.
		chapterView.downloadSelection.clear();

		chapterView.downloadSizeText
				.setText(chapterView.totalText
						+ chapterView.downloadSelection
								.formatTotalSize(chapterView.downloadSelection.getBeans())
						+ chapterView.megaText);

		// After a clear or a removal not everything is selected, so the select-all box is
		// unchecked and its label offers select all again.
		chapterView.downloadStatusText.setText(R.string.chapterlist_download_select_all);
		chapterView.downloadCheckBox.setChecked(false);
	}

	@Override
	public void onDownloadAdded(ChapterInfo info) {
		chapterView.downloadSelection.addBean(info);

		chapterView.downloadSizeText
				.setText(chapterView.totalText
						+ chapterView.downloadSelection
								.formatTotalSize(chapterView.downloadSelection.getBeans())
						+ chapterView.megaText);

		// Adding leaves the select-all box alone, so adding chapters one by one never checks it.
		chapterView.applyBlockState(info.chapterId, true);
	}

	@Override
	public void onDownloadRemoved(ChapterInfo info) {
		chapterView.downloadSelection.removeBean(info);

		chapterView.downloadSizeText
				.setText(chapterView.totalText
						+ chapterView.downloadSelection
								.formatTotalSize(chapterView.downloadSelection.getBeans())
						+ chapterView.megaText);

		chapterView.downloadStatusText.setText(R.string.chapterlist_download_select_all);
		chapterView.downloadCheckBox.setChecked(false);
		chapterView.applyBlockState(info.chapterId, false);
	}
}
