/*
 * Cancel-button handler that only dismisses the given ReaderAlertDialog; the list and any pending
 * request are left as they are.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** 对话框 - 取消按钮监听 */
class CancelDialogListener implements View.OnClickListener {
	final RecentlyReadMoreView controller;
	final ReaderAlertDialog dialog;
	CancelDialogListener(RecentlyReadMoreView controller, ReaderAlertDialog dialog){
		this.controller = controller;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
