/*
 * Worker-thread job for one file removal: it deletes the file's database record, clears its path
 * from the activity's mark set and sends message 2 to uiHandler to refresh buttons and close the
 * dialog.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

class RemoveFileRunnable implements Runnable {

	final FileOperationListener owner;
	final File file;
	RemoveFileRunnable(final FileOperationListener owner, final File file) {
		super();
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		LocalFileUtil.deleteFileFromDatabase(file, this.owner.activity.context);
		this.owner.activity.unmarkSelected(LocalFileUtil.getFilePath(file));// 清除图书记录中的被选中的标识
		this.owner.activity.uiHandler.sendEmptyMessage(2);
	}
}
