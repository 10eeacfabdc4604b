/*
 * Bottom tab click handler that reports every click. Only a tag different from selectedTab updates
 * the selection, highlights the new tab and notifies the listener, so re-clicking the current tab
 * just reports it.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final BottomNavigationView navigationView;
	
	TabClickListener(BottomNavigationView navigationView) {
		this.navigationView = navigationView;
	}
	
	@Override
	public void onClick(View view) {
		final String tag = view.getTag().toString();
		navigationView.reportTabClick(tag);
		if (!navigationView.selectedTab.equals(tag)) {
			navigationView.selectedTab = tag;
			navigationView.highlightTab(tag);
			if (navigationView.listener != null) {
				navigationView.listener.onTabSelected(tag);
			}
		}
	}
}
