/*
 * Login callback that opens RecommendBook with recommend_style 1. BookMainPage keeps it as
 * loginCallback, and toolbar item 2 passes it to LoginManager.requireLogin.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;

class OpenRecommendTask extends LoginCallback {
	final BookMainPage page;
	
	OpenRecommendTask(BookMainPage page) {
		this.page = page;
	}

	@Override
	public void execute() {
		Intent intentRecommend = new Intent(page.activity,RecommendBook.class);
		intentRecommend.putExtra("recommend_style", 1);
		page.activity.startActivity(intentRecommend);
	}
}
