package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.util.AppHelper;

/**
 * Replies to CommentIssue's feedback (what 70), physical-book comment (6) and comment (72)
 * requests; arg1 is the result code. 0 closes the screen, -1 and 7071 offer a resend.
 */
class CommentIssueHandler extends Handler implements ResendListener {
	final CommentIssue issue;

	CommentIssueHandler(CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void handleMessage(Message msg) {
		issue.dismissProgress();
		String code = String.valueOf(msg.arg1);
		if (msg.arg1 == -1 || msg.arg1 == 7071) {
			if (!ErrorDialog.checkAndDismissDialogs(issue)) {
				new ErrorDialog(issue).handleError(true, code, this);
			}
			return;
		}
		Toast.makeText(issue, AppHelper.getErrorMessage(code), Toast.LENGTH_SHORT).show();
		if (msg.arg1 == 0) {
			issue.finish();
		}
	}

	@Override
	public void resendRequest(boolean isEnabled) {
		if (isEnabled) {
			issue.showProgress();
			issue.submitComment();
		}
	}
}
