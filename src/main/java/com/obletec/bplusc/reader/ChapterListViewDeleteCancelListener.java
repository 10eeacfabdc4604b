/*
 * Cancel-button handler for the delete confirmation dialog; it takes no action of its own.
 */
package com.obletec.bplusc.reader;

import android.content.DialogInterface;

class ChapterListViewDeleteCancelListener implements
		DialogInterface.OnClickListener {

	final ChapterListView chapterView;

	ChapterListViewDeleteCancelListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// NO OPERATION FOR THIS CALL
	}
}
