package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/** 对话框 - 取消按钮监听 **/
class CloseDialogListener implements View.OnClickListener {
	final RecentlyReadMoreView controller;
	final ReaderAlertDialog dialog;
	CloseDialogListener(RecentlyReadMoreView controller, ReaderAlertDialog dialog){
		this.controller = controller;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Only closes the dialog. No history or bookmark state changes.
		dialog.dismiss();
	}
}
