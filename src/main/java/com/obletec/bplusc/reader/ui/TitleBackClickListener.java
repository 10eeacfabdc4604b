package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * The title bar's back button: like the back key, typed text asks before leaving.
 */
class TitleBackClickListener implements View.OnClickListener {
	final CommentIssue issue;

	TitleBackClickListener(CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View v) {
		if (issue.commentInput.getText().toString().trim().length() > 0) {
			issue.showQuitDialog();
		} else {
			issue.finish();
		}
	}
}
