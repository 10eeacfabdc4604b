/*
 * Broadcast receiver that reapplies the CommentIssue screen's theme when an intent arrives with
 * the SKIN_SWITCH_BROADCAST action; it ignores every other action.
 */
package com.obletec.bplusc.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommentIssueSkinReceiver extends BroadcastReceiver
{
	final CommentIssue issue;

	CommentIssueSkinReceiver(CommentIssue commentIssue) 
	{
		this.issue = commentIssue;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		if ("SKIN_SWITCH_BROADCAST".equals(action))
		{
			issue.applyTheme();
		}
	}
}
