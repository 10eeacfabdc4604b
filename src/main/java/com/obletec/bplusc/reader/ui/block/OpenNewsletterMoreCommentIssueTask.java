package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 进入评论发布页面
 */
class OpenNewsletterMoreCommentIssueTask extends LoginCallback {
	/** newsletter more page */
	final BoutiqueNewsletterMore more;
	
	/**
	 * constructor
	 * 
	 * @param	more	newsletter more page
	 */
	OpenNewsletterMoreCommentIssueTask(BoutiqueNewsletterMore more) {		
		this.more = more;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.login.LoginCallback#execute()
	 */
	@Override
	public void execute() {		
		// The page is both the intent context and the activity that starts CommentIssue.
		Intent intent = new Intent(more, CommentIssue.class);
		more.startActivity(intent);
	}
}
