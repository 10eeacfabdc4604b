/*
 * Worker-thread job for one file import: it saves the file to the database, marks its path as
 * selected in the activity and sends message 1 to uiHandler, which updates the buttons and closes
 * the progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

/**
 * 导入指定文件
 */

class ImportFileRunnable implements Runnable {
	final FileOperationListener owner;
	final File file;
	ImportFileRunnable(final FileOperationListener owner, final File file) {
		super();
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		LocalFileUtil.saveFileToDatabase(file, this.owner.activity.context);
		this.owner.activity.markSelected(LocalFileUtil.getFilePath(file));// 标识被选中的图书记录
		this.owner.activity.uiHandler.sendEmptyMessage(1);
	}
}
