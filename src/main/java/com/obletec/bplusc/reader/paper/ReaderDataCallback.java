/*
 * Load listener that acts only in local mode. It passes each loaded chapter to the reader's
 * PaperImageProcessor, creating it on first use. While a page list is loading, chapters go through
 * the cover path; otherwise they load by file type. Load errors are ignored.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;

class ReaderDataCallback implements MebLoadListener {
	final MnPaperReader reader;

	/** 元素集数据回调 **/
	@Override
	public void onLoadUpdate(Object data, int meb_type) {
		
		//local mode
		if (reader.fromLocalMeb) {
			if (reader.dataHolder == null) {
				reader.dataHolder = new PaperImageProcessor(reader.viewListener, reader.bookLoader);
			}
			
            if (reader.isLoadingPages) {
                reader.dataHolder.loadWithCover((BookChapter) data, meb_type, reader.isLoadingPages);
            } else {
                reader.dataHolder.loadByType((BookChapter) data, meb_type);
            }
		}
	}

	/** 元素数据回调 **/
	@Override
	public void onLoadError(int status, int param, String content) {
	}

	ReaderDataCallback(MnPaperReader readingMainView) {
		reader = readingMainView;
	}

}
