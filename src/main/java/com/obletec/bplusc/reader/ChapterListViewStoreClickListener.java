/*
 * Forwards every click to the chapter list view's openWebPage, passing nothing from the clicked
 * view.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ChapterListViewStoreClickListener implements View.OnClickListener {

	final ChapterListView chapterListView;
	
	ChapterListViewStoreClickListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
	public void onClick(View v) {
		chapterListView.openWebPage();
	}
};
