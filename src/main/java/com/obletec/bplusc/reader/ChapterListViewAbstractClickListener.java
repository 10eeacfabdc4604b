/*
 * Handles a close click: casts the view's context to ChapterListCallback, so the host must
 * implement it, calls release, then dismisses the progress indicator.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 关闭按钮监听器
 */
class ChapterListViewAbstractClickListener implements View.OnClickListener {

	final ChapterListView chapterListView;
	
	ChapterListViewAbstractClickListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
	public void onClick(View v) {
		((ChapterListCallback) chapterListView.context).release();
		chapterListView.dismissProgress();
	}
};
