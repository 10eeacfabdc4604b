package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Same as LoginClickListener, but passes prepayLoginListener as the callback.
 */
class AltLoginClickListener implements View.OnClickListener {
	AltLoginClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	final ChapterProductInfo activity;

	@Override
	public void onClick(View view) {
		LoginManager.openLoginPage(activity.context,
				activity.prepayLoginListener);
	}
}
