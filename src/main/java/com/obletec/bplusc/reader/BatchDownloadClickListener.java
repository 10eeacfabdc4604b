/*
 * Click handler that opens the login page from the product screen and hands it the screen's
 * batchLoginTask, which then decides what happens after login.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Same as MoreButtonClickListener, but passes batchLoginTask as the callback.
 */
class BatchDownloadClickListener implements View.OnClickListener {
	BatchDownloadClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	@Override
	public void onClick(View view) {
		LoginManager.openLoginPageWithCallback(activity.context, null,
				activity.batchLoginTask);
	}
}
