/*
 * Worker-thread job that clears every selection mark in the activity, then sends message 4 so the
 * UI shows the import-all button.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 移除全部已选标识后通知界面
 */
class ShowEmptyRunnable implements Runnable {
	final LocalFileActivity activity;
	ShowEmptyRunnable(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.deselectAll();//移除全部标识
		this.activity.uiHandler.sendEmptyMessage(4);
	}
}
