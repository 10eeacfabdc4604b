/*
 * Login callback that, once execute runs, opens CommentIssue. The newsletter page is both the
 * intent context and the activity that starts it.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 进入新刊俱乐部评论发布页面
 */
class OpenNewsletterCommentIssueTask extends LoginCallback {
	/** newsletter page */
	final BoutiqueNewsletter newsletter;
	
	/**
	 * constructor
	 * 
	 * @param	newsletter	newsletter page
	 */
	OpenNewsletterCommentIssueTask(BoutiqueNewsletter newsletter) {		
		this.newsletter = newsletter;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.login.LoginCallback#execute()
	 */
	@Override
	public void execute() {		
		// The intent carries no extras.
		Intent intent = new Intent(newsletter, CommentIssue.class);
		newsletter.startActivity(intent);
	}
}
