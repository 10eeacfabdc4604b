/*
 * LoginCallback that, when executed, starts the RecommendBook activity from the block's activity,
 * with recommend_style set to 1 in the intent.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;

class RecommendBookAction extends LoginCallback {
	final HotSearchBlock block;
	
	RecommendBookAction(HotSearchBlock searchBlock) {
		this.block = searchBlock;
	}
	
	public void execute() {
		Intent intent = new Intent(block.activity, RecommendBook.class);
		intent.putExtra("recommend_style", 1);
		block.activity.startActivity(intent);
	}
}
