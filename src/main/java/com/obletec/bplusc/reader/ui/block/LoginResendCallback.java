/*
 * Receives the outcome of the error dialog that SearchResultHandler opens for codes -1 and 7071.
 * On success, unless a next-page load is running, it unlocks loading and shows the progress
 * dialog. It then resends a fresh search for the current search type and keyword, from start 1
 * with count 20 and with every filter and sort field empty. On failure outside a next-page load,
 * it finishes the screen.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.SearchPhysicalContentPresenter;

class LoginResendCallback implements ResendListener {
	private final SearchResultHandler handler;
	LoginResendCallback(final SearchResultHandler handler) {
		super();
		this.handler = handler;
	}
	@Override
	public void resendRequest(boolean result) {
		if (result) {
			if (!handler.activity.loadingMore) {
				handler.activity.loadLocked = false;
				// 正在加载
				handler.activity.dialogHolder.showSafely();
				SearchPhysicalContentPresenter presenter = new SearchPhysicalContentPresenter(
						handler.activity.context, handler.activity.handler);
				final Bundle reqPageData = new Bundle();
				reqPageData.putString("catalogID", "");
				reqPageData.putInt("start", 1);
				reqPageData.putInt("count", 20);
				reqPageData.putString("searchType",
						String.valueOf(handler.activity.searchType));
				reqPageData.putString("searchContent",
						handler.activity.keyword);
				reqPageData.putString("catID", "");
				reqPageData.putString("cpID", "");
				reqPageData.putString("available", "");
				reqPageData.putString("sortRuleID", "");
				presenter.sendRequestWithParams(reqPageData);
			}
		} else {
			if (!handler.activity.loadingMore) {
				handler.activity.finish();
			}
		}
		
	}
}
