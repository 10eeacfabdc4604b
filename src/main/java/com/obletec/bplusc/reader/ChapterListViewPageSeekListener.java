/*
 * Pages through the chapter list view's chapters or notes for the bottom pager: onSeekTo jumps to
 * a page, onShow moves forward one page and onHide moves back one. Each call first refuses with a
 * network hint when offline, unless the content is type "1" and not online, that is, read offline.
 * It then branches on currentTab: chapters reload through loadChapterList, notes through
 * loginThenReload, and the bookmark tab does nothing. The page being left is kept in
 * tempChapterPage or tempNotePage before the index moves.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.reader.widget.PageSeekListener;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * 底部翻页控件监听器
 */
class ChapterListViewPageSeekListener implements PageSeekListener {

	final ChapterListView chapterListView;
	
	ChapterListViewPageSeekListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	/**
	 * Seeking to the page already shown returns early. Otherwise the pager buttons are updated
	 * before the index changes, the old index is saved, and the list reloads for the new page.
	 */
	@Override
	public void onSeekTo(int page, int total) {
		// 判断当前网络状态
		if (!NetworkStateManager.getInstance(chapterListView.context).isConnected()
				&& (chapterListView.online || !"1".equalsIgnoreCase(chapterListView.contentType))) {
			Toast.makeText(chapterListView.context,
					chapterListView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		if (chapterListView.currentTab == ChapterListView.TAB_CHAPTERS) {
			if (chapterListView.chapterPageIndex == page) {
				return;
			}
			chapterListView.updatePagerButtons();
			chapterListView.tempChapterPage = chapterListView.chapterPageIndex;
			chapterListView.chapterPageIndex = page;
			chapterListView.loadChapterList();
		} else if (chapterListView.currentTab == ChapterListView.TAB_NOTES) {
			if (chapterListView.notePageIndex == page)
				return;
			chapterListView.updatePagerButtons();
			chapterListView.tempNotePage = chapterListView.notePageIndex;
			chapterListView.notePageIndex = page;
			chapterListView.loginThenReload();
		}

	}

	/**
	 * Next page: an index below 1 is first raised to 1 and then incremented; if the result passes
	 * totalPageNum, it is clamped back with no setPageInfo and no reload. Example with
	 * totalPageNum 4: page 2 becomes 3, the pager shows page 3 and the list reloads; page 4
	 * becomes 5, is clamped to 4 and nothing loads, though the temp field is still overwritten.
	 */
	@Override
	public void onShow() {
		// 判断当前网络状态
		/*
		 * 只有在离线状态下看书的时候才不需要对网络进行判断
		 */
		if (!NetworkStateManager.getInstance(chapterListView.context).isConnected()
				&& (chapterListView.online || !"1".equalsIgnoreCase(chapterListView.contentType))) {
			Toast.makeText(chapterListView.context,
					chapterListView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		if (chapterListView.currentTab == ChapterListView.TAB_CHAPTERS) {
			if (chapterListView.chapterPageIndex < 1)
				chapterListView.chapterPageIndex = 1;
			chapterListView.tempChapterPage = chapterListView.chapterPageIndex;
			chapterListView.chapterPageIndex += 1;
			if (chapterListView.chapterPageIndex > chapterListView.totalPageNum) {
				chapterListView.chapterPageIndex = chapterListView.totalPageNum;
			} else {
				chapterListView.pagerView.setPageInfo(chapterListView.startIndex, 20,
						chapterListView.chapterPageIndex);
				chapterListView.loadChapterList();
			}
		} else if (chapterListView.currentTab == ChapterListView.TAB_NOTES) {
			if (chapterListView.notePageIndex < 1)
				chapterListView.notePageIndex = 1;
			chapterListView.tempNotePage = chapterListView.notePageIndex;
			chapterListView.notePageIndex += 1;
			// Notes share totalPageNum and startIndex with chapters.
			if (chapterListView.notePageIndex > chapterListView.totalPageNum) {
				chapterListView.notePageIndex = chapterListView.totalPageNum;
			} else {
				chapterListView.pagerView.setPageInfo(chapterListView.startIndex, 20,
						chapterListView.notePageIndex);
				chapterListView.loginThenReload();
			}
		}
	}

	/**
	 * Previous page: the index is decremented and, if it falls below 1, reset to 1 with no reload,
	 * so on page 1 only the temp field changes. Example: page 3 becomes 2, the pager shows page 2
	 * at 20 items per page from startIndex, and the list reloads.
	 */
	@Override
	public void onHide() {
		// 判断当前网络状态
		Logger.debug("ChapterListView",
				"BookChapterList.gotoPrevChapter() entered, isOnLine="
						+ chapterListView.online);
		/*
		 * 只有在离线状态下看书的时候才不需要对网络进行判断
		 */
		if (!NetworkStateManager.getInstance(chapterListView.context).isConnected()
				&& (chapterListView.online || !"1".equalsIgnoreCase(chapterListView.contentType))) {
			Toast.makeText(chapterListView.context,
					chapterListView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		if (chapterListView.currentTab == ChapterListView.TAB_CHAPTERS) {
			chapterListView.tempChapterPage = chapterListView.chapterPageIndex;
			chapterListView.chapterPageIndex -= 1;
			if (chapterListView.chapterPageIndex < 1) {
				chapterListView.chapterPageIndex = 1;
			} else {
				chapterListView.pagerView.setPageInfo(chapterListView.startIndex, 20,
						chapterListView.chapterPageIndex);
				chapterListView.loadChapterList();
			}
		} else if (chapterListView.currentTab == ChapterListView.TAB_NOTES) {
			chapterListView.tempNotePage = chapterListView.notePageIndex;
			chapterListView.notePageIndex -= 1;
			if (chapterListView.notePageIndex < 1) {
				chapterListView.notePageIndex = 1;
			} else {
				chapterListView.pagerView.setPageInfo(chapterListView.startIndex, 20,
						chapterListView.notePageIndex);
				chapterListView.loginThenReload();
			}
		}
	}
}
