/*
 * Switches the chapter list view to its chapter tab with no network check. It marks TAB_CHAPTERS
 * current, highlights only the chapter tab label, shows the chapter areas and bottom bar, hides
 * the bookmark and note panels with their placeholder images, and then refreshes the page count.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.renvilia.reader.qljx.R;

/**
 * Switches to the chapter list tab
 */
class ChapterListViewChapterTabListener implements View.OnClickListener {

	final ChapterListView chapterListView;
	
	ChapterListViewChapterTabListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
	public void onClick(View v) {
		// currentTab is set before switchTab because the pager listener branches on it to choose
		// between chapter and note paging.
		chapterListView.currentTab = ChapterListView.TAB_CHAPTERS;
		chapterListView.switchTab(chapterListView.currentTab);
		chapterListView.chapterListTab.setBackgroundDrawable(chapterListView.getResources().getDrawable(R.drawable.tab_select_bar));
		chapterListView.chapterListTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_click_color));
		chapterListView.bookmarkTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_text_color));
		chapterListView.bookmarkTab.setBackgroundDrawable(null);
		chapterListView.booknoteTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_text_color));
		chapterListView.booknoteTab.setBackgroundDrawable(null);
		// pagerView is left untouched here, whereas the bookmark and note tabs hide it, so it
		// keeps whatever visibility it had.
		chapterListView.bookMainLayout.setVisibility(View.VISIBLE);
		chapterListView.mainScrollView.setVisibility(View.VISIBLE);
		chapterListView.chapterListBottom.setVisibility(View.VISIBLE);
		chapterListView.notesBottom.setVisibility(View.GONE);
		
		chapterListView.bookmarkLayout.setVisibility(View.GONE);
		chapterListView.booknoteLayout.setVisibility(View.GONE);
		chapterListView.hideBookmarkImage();
		chapterListView.hideNoBookNoteImage();
		chapterListView.updatePageCount();
	}
}
