/*
 * Item click handler for the bookmark list. It reads the clicked bookmark's map and builds a
 * result Intent naming the content, the chapter and the chapter number, then has the hosting
 * ChapterListCallback reload and handle that Intent.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ChapterListViewBookmarkItemClickListener implements
		AdapterView.OnItemClickListener {

	final ChapterListView chapterView;

	ChapterListViewBookmarkItemClickListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes bookmarkItems directly, so the adapter must show that list in the same
		// order.
		Map<String, Object> item = (Map<String, Object>) chapterView.bookmarkItems.get(position);

		String contentId = (String) item.get("contentId");
		String chapterId = (String) item.get("chapterID");
		String chapterLocation = (String) item.get("location");

		// The chapter number is worked out from the stored location string, not from chapterID.
		int chapterIndex = chapterView.getChapterNumberFromLocation(chapterLocation);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("CONTENT_ID_TAG", contentId);
		returnIntent.putExtra("CHAPTER_ID_TAG", chapterId);
		// The block id is always -1 here, and isFromBookMarkList is always true.
		returnIntent.putExtra("BLOCK_ID_TAG", "-1");
		returnIntent.putExtra("CHAPTER_NUM_TAG", chapterIndex);
		// chapterView.context must implement ChapterListCallback, or the casts below throw
		// ClassCastException; reload runs before handleResult.
		returnIntent.putExtra("isFromBookMarkList", true);
		
		((ChapterListCallback) chapterView.context).reload();

		// RETURN ITEM INFORMATION TO THIS CALL
		((ChapterListCallback) chapterView.context).handleResult(returnIntent);
	}
}
