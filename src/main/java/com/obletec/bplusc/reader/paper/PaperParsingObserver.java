/*
 * Receives processed chapter content and routes it to the reader. In single-page mode it shows the
 * HTML directly. While a page list is loading, it collects chapters and renders them together once
 * the last expected chapter arrives.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

class PaperParsingObserver implements OnPaperDataListener {
	final MnPaperReader reader;

	/** 元素集数据回调 **/
	@Override
	public void onDataLoaded(BookChapter chapter, String output, int status) {
		reader. dismissPopups();
		// status 0 means success and -1 means a layout error. Null or empty output is dropped
		// without rendering.
		if (status == 0) {
			if (output == null || "".equals(output)) {
				return;
			}
			if (reader.isLoadingPages) {
				reader.pageUrls.add(chapter);
				// The list renders when the arriving chapter's id equals the id at index pageCount
				// - 1 in pageList; with pageCount 3, that is the third entry.
				if (((BookChapter) reader.pageList.get(reader.pageCount - 1)).chapterId.equals(chapter.chapterId)) {
					reader.renderPaperList((ArrayList) reader.pageUrls, "file:///android_asset/");
				}
			} else {
				reader.showPaperContent(chapter, output, "file:///android_asset/");
			}
		} else if (status == -1) {
			Logger.error("MnPaperReader", "MnpaperReader.ParsingStatusObserver(), ReadPannel layout content error!!");
		}
	}

	PaperParsingObserver(MnPaperReader readingMainView) {
		reader = readingMainView;
	}
}
