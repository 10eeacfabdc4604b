/*
 * Cancel handler for the scan progress dialog. It stops the scan the same way as the stop button:
 * flag first, then cancel the task.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

/**
 * 扫描进度对话框取消侦听
 */

class ScanCancelListener implements DialogInterface.OnCancelListener {
	final LocalFileActivity activity;
	ScanCancelListener(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface arg2) {
			this.activity.isScanning = false;	//更改标记
			this.activity.scanTask.cancel(true);//取消异步任务
	}
}
