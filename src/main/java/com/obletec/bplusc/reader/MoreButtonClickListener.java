/*
 * Click handler bound to the product screen. The login page gets the screen's context and no
 * second argument, so the task stored on the screen decides what follows login.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Opens the login page, passing subscribeLoginTask as its callback.
 */
class MoreButtonClickListener implements View.OnClickListener {
	MoreButtonClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	@Override
	public void onClick(View v) {
		LoginManager.openLoginPageWithCallback(activity.context, null,
				activity.subscribeLoginTask);
	}
}
