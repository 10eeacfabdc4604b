/*
 * Click handler that toggles the Tencent share choice on a CommentIssue screen and keeps the share
 * choices mutually exclusive. It flips tencentShared, then sets pendingText, the Tencent logo and
 * the input hint to match the new state. Last, it forces the Sina, Renren and Shuoke flags off and
 * shows their unselected logos, so after a click at most one of the four flags is on.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.renvilia.reader.qljx.R;

class CommentIssueTencentListener implements View.OnClickListener
{
	final CommentIssue issue;

	CommentIssueTencentListener(CommentIssue commentIssue)
	{
		this.issue = commentIssue;
	}

	@Override
	public void onClick(View view) 
	{
		issue.tencentShared = !issue.tencentShared;
		if(issue.tencentShared)
		{
		    // Same string as ShareWeiboActivity.PLATFORM_TENCENT; deselecting clears it to an
		    // empty string.
		    issue.pendingText = "3";
	        issue.tencentLogo.setBackgroundDrawable(
	                issue.getResources().getDrawable(
	                        R.drawable.share_weibo_tencent));
	        issue.commentInput.setHint(
	                issue.getString(R.string.comment_issue_hint) +
	                issue.getString(R.string.comment_issue_tencent_hint));
		}
		else
		{
			issue.pendingText = "";
			issue.tencentLogo.setBackgroundDrawable(
					issue.getResources().getDrawable(
							R.drawable.share_weibo_tencent_unclick));
			issue.commentInput.setHint(
					issue.getString(R.string.comment_issue_hint));
		}
		
		issue.sinaLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_weibo_sina_unclick));
		issue.sinaShared = false;
		
		issue.renrenLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_weibo_renren_unclick));
		issue.renrenShared = false;
		
		issue.shuokeLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_shuoke_unclick));
		issue.shuokeShared = false;
	}
}
