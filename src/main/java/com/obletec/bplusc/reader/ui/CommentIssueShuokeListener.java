/*
 * Click handler that toggles the Shuoke share choice on a CommentIssue screen and keeps the share
 * choices mutually exclusive. It flips shuokeShared, then sets pendingText, the Shuoke logo and
 * the input hint to match the new state. Last, it forces the Sina, Tencent and Renren flags off
 * with their unselected logos, so after a click at most one flag is on.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.renvilia.reader.qljx.R;

class CommentIssueShuokeListener implements View.OnClickListener
{
	final CommentIssue issue;

	CommentIssueShuokeListener(CommentIssue commentIssue)
	{
		this.issue = commentIssue;
	}

	@Override
	public void onClick(View view)
	{
		issue.shuokeShared = !issue.shuokeShared;
		
		if (issue.shuokeShared)
		{
			// Same string as ShareWeiboActivity.PLATFORM_WEBSITE, which initView there pairs with
			// the share_shuoke logo.
			issue.pendingText = "1";
			issue.shuokeLogo.setBackgroundDrawable(
					issue.getResources().getDrawable(
							R.drawable.share_shuoke));
			issue.commentInput.setHint(
					issue.getString(R.string.comment_issue_hint) +
					issue.getString(R.string.comment_issue_shuoke_hint));
			
		}
		else
		{
			issue.pendingText = "";
			issue.shuokeLogo.setBackgroundDrawable(
					issue.getResources().getDrawable(
							R.drawable.share_shuoke_unclick));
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
		
		issue.renrenLogo.setBackgroundDrawable(
				issue.getResources().getDrawable(
						R.drawable.share_weibo_renren_unclick));
		issue.renrenShared = false;
	}
}
