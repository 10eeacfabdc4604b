/*
 * Click handler for a dialog's cancel button that only dismisses the given ReaderAlertDialog and
 * leaves the CommentIssue screen open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class CommentIssueCancelListener implements View.OnClickListener
{
	final CommentIssue issue;
	
	final ReaderAlertDialog dialog;

	CommentIssueCancelListener(CommentIssue commentIssue, ReaderAlertDialog readerAlertDialog)
	{
		this.issue = commentIssue;
		this.dialog = readerAlertDialog;
	}

	@Override
	public void onClick(View view) 
	{
		dialog.dismiss();
	}
}
