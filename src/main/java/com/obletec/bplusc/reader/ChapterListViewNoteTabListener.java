/*
 * Switches the chapter list view to the notes tab, which needs a connection. It resets paging to
 * the first page and starts a reload through loginThenReload. It then highlights the note tab,
 * shows the notes bottom bar, and hides the chapter, pager and bookmark areas.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * 点击书摘按钮监听器
 */
class ChapterListViewNoteTabListener implements View.OnClickListener {

	final ChapterListView chapterListView;
	
	ChapterListViewNoteTabListener(ChapterListView chapterListView) {
		this.chapterListView=chapterListView;
	}

	@Override
	public void onClick(View v) {
		// This is set before the network check, so even offline currentTab becomes TAB_NOTES while
		// switchTab and all restyling are skipped.
		chapterListView.currentTab = ChapterListView.TAB_NOTES;
		if (!NetworkStateManager.getInstance(chapterListView.context).isConnected()) {
			chapterListView.dismissProgress();
			// showToasts is switched on and off by ChapterListViewReceiver; when it is false, the
			// offline case is silent apart from dismissing progress.
			if (chapterListView.showToasts) {
				Toast.makeText(
						chapterListView.context,
						AppHelper
								.getErrorMessage("-2"),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		chapterListView.switchTab(chapterListView.currentTab);
		// Every switch to this tab starts from page 1; ChapterListLoadTask derives its request
		// start offset from notePageIndex.
		chapterListView.notePageIndex = 1;
		chapterListView.loginThenReload();
		chapterListView.booknoteTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_click_color));
		chapterListView.booknoteTab.setBackgroundDrawable(chapterListView.getResources().getDrawable(R.drawable.tab_select_bar));
		
		chapterListView.bookmarkTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_text_color));
		chapterListView.bookmarkTab.setBackgroundDrawable(null);
		
		chapterListView.chapterListTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_text_color));
		chapterListView.chapterListTab.setBackgroundDrawable(null);
		
		chapterListView.bookMainLayout.setVisibility(View.GONE);
		chapterListView.mainScrollView.setVisibility(View.GONE);
		chapterListView.pagerView.setVisibility(View.GONE);
		chapterListView.chapterListBottom.setVisibility(View.GONE);
		chapterListView.notesBottom.setVisibility(View.VISIBLE);
		
		
		chapterListView.hideBookmarkImage();
		chapterListView.bookmarkLayout.setVisibility(View.GONE);
		chapterListView.booknoteLayout.setVisibility(View.VISIBLE);
	}
}
