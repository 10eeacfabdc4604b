/*
 * Implements the adapter's file callbacks for the activity. Each single-file import or removal
 * shows the blocking progress dialog, then runs the database work on a new thread, whose runnable
 * reports back through the activity's uiHandler so the dialog is closed.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

/**
 * 对本地书籍的导入和删除操作侦听接口实现
 */

class FileOperationListener implements FileOperationCallback {
	final LocalFileActivity activity;
	FileOperationListener(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void startImport(final File file) {
			// Type 1 selects the import message; the dialog must already be showing before the
			// worker thread starts, because the worker's message is what dismisses it.
			this.activity.importManager.showMessage(1);
			new Thread(new ImportFileRunnable(this, file)).start();
	}

	/**
	 * 通过检查被扫描到的书籍当前是否被选中，判断对应的导入按钮是否被点击
	 */
	@Override
	public boolean isFileImported(String path) {
		// The imported state is read from the activity's mark set, keyed by the stored path
		// string.
		return activity.isMarked(path);
	}
	@Override
	public void startRemove(final File file) {
			// Type 2 selects the remove message.
			this.activity.importManager.showMessage(2);
			new Thread(new RemoveFileRunnable(this, file)).start();
	}
}
