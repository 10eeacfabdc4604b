package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 特惠促销详情刷新页面广播接收器
 */
class SalesDetailRefreshReceiver extends BroadcastReceiver {
	/** sales detail page */
	final BoutiqueSalesDetail detail;
	
	/**
	 * constructor
	 * 
	 * @param	detail		sales detail page
	 */
	SalesDetailRefreshReceiver(BoutiqueSalesDetail detail) {
		this.detail = detail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only this exact action, matched with case, calls reload(). Other actions are ignored.
		if ("boutiquesalesdetail.action.refresh".equals(action)) {
			detail.reload();
		}
	}
}
