/*
 * Confirm-button handler for the delete-bookmark dialog. It closes the dialog, shows the loading
 * hint, sends the delete request through a presenter that replies to the controller's handler, and
 * then removes the local record.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** 删除书签对话框 - 确定按钮监听 */
class BookmarkDeleteListener implements View.OnClickListener {
	final RecentlyReadMoreView controller;
	final ReaderAlertDialog dialog;
	final String bookmarkInfo;
	BookmarkDeleteListener(RecentlyReadMoreView controller, ReaderAlertDialog dialog, String bookmarkInfo){
		this.controller = controller;
		this.dialog = dialog;
		this.bookmarkInfo = bookmarkInfo;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		controller.showLoadingHint();
		controller.pullRefreshing = true;
		// bookmarkInfo must hold at least two pipe-separated parts, book id first. For example,
		// "12|34" gives bookId 12 and bookmarkId 34; with fewer parts an
		// ArrayIndexOutOfBoundsException is thrown.
		String[] infos = bookmarkInfo.split("\\|");
		String bookId = infos[0];
		String bookmarkId = infos[1];
		
		// Cleared so the handler does not drop the reply: it discards any message that arrives
		// while dataLoaded is true.
		controller.dataLoaded = false;
		// 通知后台删除
		DeleteBookmarkPresenter request = new DeleteBookmarkPresenter(controller.mParent,
				controller.handler);
		Bundle b = new Bundle();
		b.putString("bookmarkId", bookmarkId);
		request.sendRequestWithParams(b);
		
		// 按bookId删除本地记录
		SystemBookmarkDao.getInstance(controller.mParent).removeBookmark(bookId);
	}
}
