/*
 * On every tab selection, ignores the tag and reloads the current page by passing freshly
 * collected variables to switchPage.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import java.util.HashMap;

class NavigationRefreshListener implements OnTabSelectedListener {
	final MainScreen mainScreen;

	NavigationRefreshListener(MainScreen mainscreen) {
		mainScreen = mainscreen;
	}

	@Override
	public void onTabSelected(String tag) {
		HashMap<String, Object> collectVariables = mainScreen
				.collectPageVariables();
		mainScreen.switchPage(collectVariables);
	}
}
