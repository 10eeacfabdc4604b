/*
 * Worker-thread job that marks every file as selected, then sends message 3 so the UI shows the
 * remove-all button.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 设置全部已选标识后通知界面
 */
class ShowListRunnable implements Runnable {
	final LocalFileActivity activity;
	ShowListRunnable(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.selectAll();//设置已选标识
		this.activity.uiHandler.sendEmptyMessage(3);
	}
}
