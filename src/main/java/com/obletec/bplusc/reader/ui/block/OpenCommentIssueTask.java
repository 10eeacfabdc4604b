package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 进入月刊详情评论发布页面
 */
class OpenCommentIssueTask extends LoginCallback {
	/** month detail page */
	final BoutiqueMonthDetail_New boutiqueMonthDetail;
	
	/**
	 * constructor
	 * 
	 * @param	boutiqueMonthDetail 月刊详情页面
	 */
	OpenCommentIssueTask(BoutiqueMonthDetail_New boutiqueMonthDetail) {		
		this.boutiqueMonthDetail = boutiqueMonthDetail;
	}
	
	/*
	 * 进入评论发布页面
	 * 
	 * @see com.obletec.bplusc.login.LoginCallback#execute()
	 */
	@Override
	public void execute() {		
		// This runs from the login flow and starts CommentIssue with the page as both context and
		// starter.
		Intent intent = new Intent(boutiqueMonthDetail, CommentIssue.class);
		boutiqueMonthDetail.startActivity(intent);
	}
}
