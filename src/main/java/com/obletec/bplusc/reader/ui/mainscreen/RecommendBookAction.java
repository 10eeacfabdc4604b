/*
 * A login callback that, when executed, opens the RecommendBook activity from the error view's
 * activity with the extra recommend_style set to 1.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;

/**
 * 登录跳转推荐书籍页面
 * 
 */
class RecommendBookAction extends LoginCallback {
	final LoadingErrorView errorView;

	RecommendBookAction(LoadingErrorView view) {
		errorView = view;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(errorView.activity, RecommendBook.class);
		intent.putExtra("recommend_style", 1);
		errorView.activity.startActivity(intent);
	}

}
