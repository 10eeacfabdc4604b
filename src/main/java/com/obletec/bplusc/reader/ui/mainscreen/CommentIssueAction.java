/*
 * A login callback that, when executed, starts the CommentIssue activity from the activity held by
 * the given LoadingErrorView.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 打开反馈页面
 * 
 */
class CommentIssueAction extends LoginCallback {
	final LoadingErrorView errorView;

	CommentIssueAction(LoadingErrorView view) {
		errorView = view;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(errorView.activity, CommentIssue.class);
		errorView.activity.startActivity(intent);
	}
}
