/*
 * Click handler for the select-all checkbox of the chapter download list. When checked with a
 * response loaded, and only for content types 2 and 5, it queues a ChapterInfo through
 * downloadListener for the main chapter and for each volume chapter not reported as downloaded. It
 * then checks all blocks. Unchecking clears the selection and unchecks all blocks.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.presenter.order.ChapterNode;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class ChapterListViewSelectAllListener implements View.OnClickListener {

	final ChapterListView chapterView;

	ChapterListViewSelectAllListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onClick(View v) {
		// The box's state after the click decides the branch, so v must be a CheckBox.
		if (((CheckBox) v).isChecked()) 
		{
			// Without a loaded response nothing is queued and no block is checked, yet the label
			// below still switches to cancel all.
			if (null != chapterView.chapterListRsp) {
				
				ChapterNode mainChapter = chapterView.chapterListRsp.getMainChapter();
				// Only content types 2 and 5 get per-chapter downloads; for other types nothing is
				// queued, but all blocks are still checked.
				if (mainChapter != null
						&& (chapterView.contentType.equals("2") || chapterView.contentType
								.equals("5"))) {
					// The node returned by markDownloaded is the one checked and queued.
					mainChapter = chapterView.markDownloaded(mainChapter);
					// Chapters already on the device are skipped, so they are not queued again.
					if (!mainChapter.downloaded) {
						ChapterInfo chapterInfo = new ChapterInfo();
	
						chapterInfo.setFileSize(mainChapter.fileSize);
						// Each entry starts as download type 1, not completed, with an empty URL
						// and save path and STATUS_NONE.
						chapterInfo.setDownloadType(1);
						chapterInfo.setCompleted(false);
	
						chapterInfo.setAuthorName(((Activity) chapterView.context).getIntent().getStringExtra("AUTHORNAME"));
						chapterInfo.setBigLogo(chapterView.bigLogo);
						chapterInfo.setChapterId(mainChapter.chapterId);
						// A missing, empty or literal null CHARGEMODE extra falls back to "0";
						// because case is ignored, "NULL" also becomes "0".
						String  stringExtra = ((Activity)chapterView.context).getIntent().getStringExtra("CHARGEMODE");
						if (stringExtra == null || "".equals(stringExtra) || "null".equalsIgnoreCase(stringExtra)) {
							stringExtra = "0";
						} 
	
						chapterInfo.setChargeMode(stringExtra);
						chapterInfo.setContentId(chapterView.contentId);
						chapterInfo.setBookName(chapterView.bookName);
						chapterInfo.setChapterName(mainChapter.chapterName);
						chapterInfo.setDownloadUrl("");
						chapterInfo.setSavePath("");
						chapterInfo.setStatus(DownloadStatus.STATUS_NONE);
						// onDownloadAdded adds the entry to downloadSelection, updates the size
						// label and marks the chapter's block.
						chapterView.downloadListener.onDownloadAdded(chapterInfo);
					}
				}
	
				ArrayList<VolumeNode> volumeNodes = chapterView.chapterListRsp
						.getVolumes();
	
				// ADD DOWNLOAD ITEMS FOR SELECTED CONTENT
				if (volumeNodes != null) {
					int nodesSize = volumeNodes.size();
					for (int i = 0; i < nodesSize; i++) {
						// The type check is repeated for each volume, so for other types the loop
						// runs without queuing anything.
						if (chapterView.contentType
								.equals("2")
								|| chapterView.contentType
										.equals("5")) {
							ArrayList<BlockItem> blocks = volumeNodes.get(i)
									.getChapters();
							{
								// The list returned by markDownloadedItems is the one scanned, and
								// its isDownloaded flags decide what is queued.
								blocks = chapterView.markDownloadedItems(blocks);
								int size = blocks.size();
								for (int i2 = 0; i2 < size; i2++) {
									BlockItem item = blocks.get(i2);
									if (!item.isDownloaded()) {
										ChapterInfo chapterInfo = new ChapterInfo();
	
										chapterInfo.setFileSize(item.getFileSize());
										chapterInfo.setDownloadType(1);
										chapterInfo.setCompleted(false);
	
										chapterInfo.setAuthorName(((Activity) chapterView.context).getIntent().getStringExtra("AUTHORNAME"));
										chapterInfo.setBigLogo(chapterView.bigLogo);
										chapterInfo.setChapterId(item.getChapterId());
										
										// Same CHARGEMODE fallback as for the main chapter.
										String  stringExtra = ((Activity)chapterView.context).getIntent().getStringExtra("CHARGEMODE");
										if (stringExtra == null || "".equals(stringExtra) || "null".equalsIgnoreCase(stringExtra)) {
											stringExtra = "0";
										} 
	
										chapterInfo.setChargeMode(stringExtra);
										chapterInfo.setContentId(chapterView.contentId);
										chapterInfo.setBookName(chapterView.bookName);
	
										chapterInfo.setChapterName(item.getChapterName());
										chapterInfo.setDownloadUrl("");
										chapterInfo.setSavePath("");
										chapterInfo.setStatus(DownloadStatus.STATUS_NONE);
	
										chapterView.downloadListener.onDownloadAdded(chapterInfo);
									}
								}
							}
						}
					}
				}
	
				// All blocks are checked even where a chapter was already downloaded and therefore
				// not queued.
				chapterView.setAllBlocksChecked(true);
			}
			chapterView.downloadStatusText.setText(R.string.chapterlist_download_cacel_all);
		} else {
			// Clearing goes through the listener, so downloadSelection, the size label and the
			// select-all box reset together.
			chapterView.downloadListener.onDownloadsCleared();

			chapterView.setAllBlocksChecked(false);
			chapterView.downloadStatusText.setText(R.string.chapterlist_download_select_all);
		}		
	}
}
