/*
 * Handles UI-thread results of import and removal work. Message 1 or 2 (one file) refreshes the
 * row buttons; message 3 (all marked) swaps to the remove-all button; message 4 (all unmarked)
 * swaps to the import-all button. Every one of these closes the progress dialog, and other message
 * codes are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 导入/取消导入结果UI消息处理器
 */

class ScanResultHandler extends Handler {
	final LocalFileActivity activity;
	ScanResultHandler(final LocalFileActivity activity) {
		// The no-argument Handler constructor binds to the creating thread's Looper, so the
		// activity must create this handler on its UI thread.
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2: {
			this.activity.updateImportButtons();
			this.activity.importManager.dismiss();		//隐藏“正在导入”进度对话框
			break;
		}
		case 3:
			// Only one of the two bulk buttons is visible at a time.
			this.activity.importAllButton.setVisibility(View.GONE);
			this.activity.removeAllButton.setVisibility(View.VISIBLE);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.importManager.dismiss();		//隐藏“正在导入”进度对话框
			break;
		case 4:
			this.activity.removeAllButton.setVisibility(View.GONE);
			this.activity.importAllButton.setVisibility(View.VISIBLE);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.importManager.dismiss();		//隐藏“正在取消导入”进度对话框
			break;
		default:
			break;
		}
	}
}
