/*
 * Click handler that toggles the Sina share choice on a CommentIssue screen and keeps the share
 * choices mutually exclusive. It flips sinaShared, then sets pendingText, the Sina logo and the
 * input hint to match the new state. Last, it forces the Tencent, Renren and Shuoke flags off and
 * shows their unselected logos, so after a click at most one of the four flags is on.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.renvilia.reader.qljx.R;

class CommentIssueShareAllListener implements View.OnClickListener
{
	final CommentIssue issue;

	CommentIssueShareAllListener(CommentIssue commentIssue)
	{
		this.issue = commentIssue;
	}

	@Override
	public void onClick(View view)
	{
		issue.sinaShared = !issue.sinaShared;
		
		if(issue.sinaShared)
		{
			// Same string as ShareWeiboActivity.PLATFORM_SINA.
			issue.pendingText = "2";
			issue.sinaLogo.setBackgroundDrawable(
					issue.getResources().getDrawable(
							R.drawable.share_weibo_sina));
			issue.commentInput.setHint(
					issue.getString(R.string.comment_issue_hint) + 
					issue.getString(R.string.comment_issue_sina_hint));
			
		}
		else
		{
			issue.pendingText = "";
			issue.sinaLogo.setBackgroundDrawable(
					issue.getResources().getDrawable(
							R.drawable.share_weibo_sina_unclick));
			issue.commentInput.setHint(
					issue.getString(R.string.comment_issue_hint));
		}
		
		issue.tencentLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_weibo_tencent_unclick));
		issue.tencentShared = false;
		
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
