package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.renvilia.reader.qljx.R;

class SortTabClickListener implements View.OnClickListener {
	private final PhySearchResult activity;
	SortTabClickListener(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.isNewQuery = true;
		// Each tab sets its server sort rule and a sortIndex of 0 to 2, restarts at page 1, and
		// then highlights that tab. isNewQuery is set even for unknown ids.
		switch (view.getId()) {
		case R.id.tv_tab_sell_volume:
			activity.sortRuleId = "3";
			activity.sortIndex = 0;
			activity.currentPage = 1;
			activity.requestSearch();
			activity.updateSortTabs(0);
			break;
		case R.id.tv_tab_popularity:
			activity.sortRuleId = "6";
			activity.sortIndex = 1;
			activity.currentPage = 1;
			activity.requestSearch();
			activity.updateSortTabs(1);
			break;
		case R.id.tv_tab_publish_time:
			activity.sortRuleId = "1";
			activity.sortIndex = 2;
			activity.currentPage = 1;
			activity.requestSearch();
			activity.updateSortTabs(2);
			break;
		default:
			break;
		}
	}

}
