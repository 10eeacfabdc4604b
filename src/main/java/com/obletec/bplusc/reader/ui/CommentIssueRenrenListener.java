/*
 * Click handler that toggles the Renren share choice on a CommentIssue screen and keeps the share
 * choices mutually exclusive. It flips renrenShared, then sets pendingText, the Renren logo and
 * the input hint to match the new state. Last, it forces the Sina, Tencent and Shuoke flags off
 * and shows their unselected logos, so after a click at most one of the four flags is on.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.renvilia.reader.qljx.R;

class CommentIssueRenrenListener implements View.OnClickListener
{
	final CommentIssue issue;

	CommentIssueRenrenListener(CommentIssue commentIssue)
	{
		this.issue = commentIssue;
	}

	@Override
	public void onClick(View view) 
	{
		issue.renrenShared = !issue.renrenShared;
		
		if(issue.renrenShared)
		{
		    // Same string as ShareWeiboActivity.PLATFORM_RENREN; deselecting clears it to an empty
		    // string.
		    issue.pendingText = "5";
	        issue.renrenLogo.setBackgroundDrawable(
	                issue.getResources().getDrawable(
	                        R.drawable.share_weibo_renren));
	        issue.commentInput.setHint(
	                issue.getString(R.string.comment_issue_hint) +
	                issue.getString(R.string.comment_issue_renren_hint));
		}
		else
		{
			issue.pendingText = "";
			issue.renrenLogo.setBackgroundDrawable(
					issue.getResources().getDrawable(
							R.drawable.share_weibo_renren_unclick));
			issue.commentInput.setHint(
					issue.getString(R.string.comment_issue_hint));
		}
		
		issue.sinaLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_weibo_sina_unclick));
		issue.sinaShared = false;
		
		issue.tencentLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_weibo_tencent_unclick));
		issue.tencentShared = false;
		
		issue.shuokeLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_shuoke_unclick));
		issue.shuokeShared = false;
	}
}
