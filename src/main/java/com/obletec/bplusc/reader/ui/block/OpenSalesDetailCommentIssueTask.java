package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 进入特惠促销详情评论发布页面
 */
class OpenSalesDetailCommentIssueTask extends LoginCallback {
	/** sales detail page **/
	final BoutiqueSalesDetail detail;
	
	/**
	 * constructor
	 * 
	 * @param	detail		sales detail page
	 */
	OpenSalesDetailCommentIssueTask(BoutiqueSalesDetail detail) {		
		this.detail = detail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.login.LoginCallback#execute()
	 */
	@Override
	public void execute() {		
		// The page is both the intent context and the activity that starts CommentIssue, once login
		// completes.
		Intent intent = new Intent(detail, CommentIssue.class);
		detail.startActivity(intent);
	}
}
