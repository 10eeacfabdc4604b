/*
 * Handles the three sort tabs. Each sets a sort rule id and a tab index, reloads from page 1 with
 * the adapter reset, and highlights the tab after loadPage is called. The tab indexes 0, 1 and 2
 * are what SearchResultHandler copies into appliedSortIndex after a successful load. For an
 * unmatched view id, adapterReset and ignoreEvents are still set, but nothing loads.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.renvilia.reader.qljx.R;

class TabClickListener implements View.OnClickListener {
	private final PhySearchResult activity;
	TabClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.adapterReset = true;
		activity.ignoreEvents = false;
		switch (view.getId()) {
		case R.id.tv_tab_sell_volume:
			activity.sortRuleId = "3";
			activity.sortTab = 0;
			activity.pageIndex = 1;
			activity.loadPage();
			activity.highlightTab(0);
			break;
		case R.id.tv_tab_popularity:
			activity.sortRuleId = "6";
			activity.sortTab = 1;
			activity.pageIndex = 1;
			activity.loadPage();
			activity.highlightTab(1);
			break;
		case R.id.tv_tab_publish_time:
			activity.sortRuleId = "1";
			activity.sortTab = 2;
			activity.pageIndex = 1;
			activity.loadPage();
			activity.highlightTab(2);
			break;
		default:
			break;
		}
	}

}
