/*
 * Refreshes whichever tab of the chapter list view is current when a CHAPTER_LIST_PAGE broadcast
 * arrives; any other action only turns toasts off. The showToasts flag set here is also read by
 * the tab listeners to decide whether offline errors are shown.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.util.AppHelper;

import java.util.ArrayList;

/**
 * Receives chapter list page broadcasts
 */
class ChapterListViewReceiver extends BroadcastReceiver {

	final ChapterListView chapterListView;
	
	ChapterListViewReceiver(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("CHAPTER_LIST_PAGE"))
        {
        	// This is set before any branch, so the showToasts checks below always pass and
        	// offline errors are shown.
        	chapterListView.showToasts = true;
            if (chapterListView.currentTab == ChapterListView.TAB_BOOKMARKS) {
                // Bookmarks of type "1" content are read from the hosting BookReader; outside a
                // BookReader this branch does nothing, not even switchTab.
                if ("1".equalsIgnoreCase(chapterListView.contentType)) {
                    // 在bookReader调用
                    if (chapterListView.context instanceof BookReader) {
                        ArrayList bookmarks = ((BookReader) chapterListView.context)
                                .getBookmarkList();
                        // An empty list is stored as null, as in the bookmark tab listener, and
                        // the result is then pushed through onRequestResult with status "0" and
                        // code 68.
                        if (bookmarks != null && bookmarks.size() == 0)
                            chapterListView.bookmarkItems = null;
                        else
                            chapterListView.bookmarkItems = bookmarks;
                        chapterListView.onRequestResult("0", 68, null);
                    }
                } else {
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
                    // For other content types, bookmarks need a connection. Progress is shown and
                    // the tab switched before the loader is created on first use or told to
                    // reload.
                    chapterListView.showProgress();
                    chapterListView.switchTab(ChapterListView.TAB_BOOKMARKS);
                    if (chapterListView.bookmarkProvider == null) {
                    	chapterListView.bookmarkProvider = new BookmarkLoader(
                    			chapterListView.context, chapterListView.contentId, chapterListView.handler);
                    } else {
                    	chapterListView.bookmarkProvider.requestBookmarks();
                    }
                }
                
            } else if (chapterListView.currentTab == ChapterListView.TAB_NOTES) {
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
                // The notes tab is only switched, not reloaded, so its data is left as it was.
                chapterListView.switchTab(ChapterListView.TAB_NOTES);
            } else {
                chapterListView.switchTab(ChapterListView.TAB_CHAPTERS);
                // Chapters load only when they are neither loaded nor pending. A pending request
                // that has not finished just shows the progress indicator again, and already
                // loaded content triggers nothing.
                if (chapterListView.contentLoaded || chapterListView.requestPending) {

                	if (!chapterListView.contentLoaded) {
                		chapterListView.showProgress();
                	}
                } else {
                	chapterListView.loadChapterList();
                }
            }
        } else {
        	// Any other action turns toasts off, so later offline errors from the tab listeners
        	// stay silent.
        	chapterListView.showToasts = false;
        }
    }
}
