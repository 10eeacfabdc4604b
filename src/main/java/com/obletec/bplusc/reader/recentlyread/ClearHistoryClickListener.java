/*
 * Confirm-button handler for the clear-history dialog. It closes the dialog, shows loading and
 * marks the data as not loaded so the handler accepts the reply. It then sends a clear-all request
 * and wipes the local bookmark table.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.presenter.DeleteAllSystemBookmarkPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** 清空阅读历史对话框 - 确定按钮监听 */
class ClearHistoryClickListener implements View.OnClickListener {
	final RecentlyReadMoreView controller;
	final ReaderAlertDialog dialog;
	ClearHistoryClickListener(RecentlyReadMoreView controller, ReaderAlertDialog dialog){
		this.controller = controller;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		controller.showLoadingHint();
		controller.pullRefreshing = true;
		controller.dataLoaded = false;
		// 通知后台清空
		DeleteAllSystemBookmarkPresenter request = new DeleteAllSystemBookmarkPresenter(controller.mParent,
				controller.handler);
		// The clear-all request takes no parameters, so an empty Bundle is passed.
		Bundle b = new Bundle();
		request.sendRequestWithParams(b);
		// The local records are cleared straight after the request is sent, without waiting for
		// the reply that the handler receives.
		SystemBookmarkDao.getInstance(controller.mParent).clearAll();
	}
}
