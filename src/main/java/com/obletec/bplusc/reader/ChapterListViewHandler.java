/*
 * Handler that passes each message to ChapterListView.onRequestResult, with arg1 turned into a
 * string, what unchanged and obj cast to XmlDocument.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class ChapterListViewHandler extends Handler {

	final ChapterListView chapterView;

	ChapterListViewHandler(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void handleMessage(Message msg) {
		chapterView.onRequestResult(String.valueOf(msg.arg1), msg.what,
				(XmlDocument) msg.obj);
	}
}
