package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Long click on a note item triggers a note action
 */
class ChapterListViewNoteLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final ChapterListView chapterListView;
	
	ChapterListViewNoteLongClickListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	/**
	 * position indexes noteItems directly, so that list must match the adapter's order. Asks to confirm
	 * deleting that note (action 3), and returns false so the long click is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Map noteItem = (Map) chapterListView.noteItems.get(position);
		String contentId = chapterListView.contentId;
		String noteId = (String) noteItem
				.get("noteId");

		chapterListView.showDeleteAlert(3, contentId, noteId);
		return false;
	}

}
