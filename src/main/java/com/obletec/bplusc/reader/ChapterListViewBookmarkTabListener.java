/*
 * Switches the chapter list view to the bookmark tab, loads its bookmarks, then restyles the tab
 * labels and panels. For content type "1", bookmarks come from the hosting BookReader's list when
 * there is one and otherwise need a connection. Every content type also goes through a
 * BookmarkLoader that reports through the view's handler.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 点击书签按钮监听器
 */
class ChapterListViewBookmarkTabListener implements View.OnClickListener {

	final ChapterListView chapterListView;
	
	ChapterListViewBookmarkTabListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
	public void onClick(View v) {
		chapterListView.currentTab = ChapterListView.TAB_BOOKMARKS;
		chapterListView.switchTab(chapterListView.currentTab);
		// Only content type "1" enters this block; a BookReader host supplies its list directly,
		// while any other host needs a connection.
		if ("1".equalsIgnoreCase(chapterListView.contentType)) {
			if (chapterListView.context instanceof BookReader) {
				ArrayList bookmarks = ((BookReader) chapterListView.context)
						.getBookmarkList();
				// An empty list is stored as null, so bookmarkItems is either null or a non-empty
				// list.
				if (bookmarks != null && bookmarks.size() == 0)
					chapterListView.bookmarkItems = null;
				else
					chapterListView.bookmarkItems = bookmarks;
				// Feeds the local list through the same onRequestResult path that a network reply
				// uses, with status "0" and request code 68.
				chapterListView.onRequestResult("0",
						68, null);
			} else {
				// Going offline here returns before any restyling, so the tab is marked current
				// and switched, but its label and panels stay as they were.
				if (!NetworkStateManager.getInstance(chapterListView.context)
						.isConnected()) {
					chapterListView.dismissProgress();
					if (chapterListView.showToasts) {
						Toast.makeText(
								chapterListView.context,
								AppHelper
										.getErrorMessage("-2"),
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
				chapterListView.showProgress();
				if (chapterListView.bookmarkProvider == null) {
					chapterListView.bookmarkProvider = new BookmarkLoader(
							chapterListView.context, chapterListView.contentId, chapterListView.handler);
				} else {
					chapterListView.bookmarkProvider.requestBookmarks();
				}
			}
		}

		chapterListView.bookmarkTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_click_color));
		chapterListView.bookmarkTab.setBackgroundDrawable(chapterListView.getResources().getDrawable(R.drawable.tab_select_bar));
		
		chapterListView.booknoteTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_text_color));
		chapterListView.booknoteTab.setBackgroundDrawable(null);
		
		chapterListView.chapterListTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_text_color));
		chapterListView.chapterListTab.setBackgroundDrawable(null);
		
		chapterListView.bookMainLayout.setVisibility(View.GONE);
		chapterListView.mainScrollView.setVisibility(View.GONE);
		chapterListView.pagerView.setVisibility(View.GONE);
		chapterListView.chapterListBottom.setVisibility(View.GONE);
		chapterListView.notesBottom.setVisibility(View.GONE);
		
		
		chapterListView.hideNoBookNoteImage();
		chapterListView.booknoteLayout.setVisibility(View.GONE);
		chapterListView.bookmarkLayout.setVisibility(View.VISIBLE);
		// Each path that gets this far, including BookReader hosts and other content types,
		// creates the loader on first use or asks the existing one to reload.
		if (chapterListView.bookmarkProvider == null) {
			chapterListView.bookmarkProvider = new BookmarkLoader(
					chapterListView.context, chapterListView.contentId, chapterListView.handler);
		} else {
			chapterListView.bookmarkProvider.requestBookmarks();
		}
		
		// For content types other than "1" while offline, the bookmark placeholder image is shown
		// instead of the no-note image.
		if (!NetworkStateManager.getInstance(chapterListView.context).isConnected() && !"1".equalsIgnoreCase(chapterListView.contentType)) {
			chapterListView.hideNoBookNoteImage();
			chapterListView.showBookmarkImage();
		}
	}
}
