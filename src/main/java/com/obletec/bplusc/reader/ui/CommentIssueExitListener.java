/*
 * Click handler for a dialog's exit button that first dismisses the ReaderAlertDialog and then
 * finishes the CommentIssue screen that opened it.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class CommentIssueExitListener implements View.OnClickListener
{
	final CommentIssue issue;
	
	final ReaderAlertDialog dialog;

	CommentIssueExitListener(CommentIssue commentIssue, ReaderAlertDialog readerAlertDialog)
	{
		this.issue = commentIssue;
		this.dialog = readerAlertDialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		issue.finish();
	}
}
