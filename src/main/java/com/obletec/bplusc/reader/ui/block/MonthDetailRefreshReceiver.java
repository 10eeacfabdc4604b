/*
 * Lets the month detail page react to two broadcasts. A refresh action reloads its content, and a
 * skin-switch action reapplies its skin.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 月刊详情页面刷新及换肤广播接收器
 */
class MonthDetailRefreshReceiver extends BroadcastReceiver {
	/** month detail page */
	final BoutiqueMonthDetail_New boutiqueMonthDetail;
	
	/**
	 * constructor
	 * 
	 * @param	boutiqueMonthDetail		month detail page
	 */
	MonthDetailRefreshReceiver(BoutiqueMonthDetail_New boutiqueMonthDetail) {
		this.boutiqueMonthDetail = boutiqueMonthDetail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action matches neither test, because equals is called on the literal.
		String intentAction = intent.getAction();
        // The refresh action must match exactly. The skin action matches ignoring case. The two
        // separate ifs test each action on its own.
        if ("boutiquemaindetail_new.action.refresh".equals(intentAction)) {
            boutiqueMonthDetail.reload();
        }
        if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intentAction)) {
        	boutiqueMonthDetail.applySkin();
        }
	}
}
