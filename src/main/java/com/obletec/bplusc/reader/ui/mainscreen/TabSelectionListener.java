/*
 * Handles a tab chosen within the current channel. It reads the channel from channelNavigation,
 * updates the title and top navigation, stores a TOP_NAVIGATION_VIEW value and calls switchPage.
 * Unlike ChannelMessageHandler, it leaves BOTTOM_NAVIGATION_VIEW as collected.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import java.util.HashMap;

class TabSelectionListener implements OnTabSelectedListener {
	final MainScreen mainScreen;

	TabSelectionListener(MainScreen mainscreen) {
		mainScreen = mainscreen;
	}

	@Override
	public void onTabSelected(String tag) {
		HashMap<String, Object> collectVariables = mainScreen
				.collectPageVariables();

		String currentChannelId = mainScreen.channelNavigation.getCurrentTag();

		if ("47"
				.equals(currentChannelId)) {
			mainScreen.topTitleView.setChannelAndTab(currentChannelId, tag);
			// In channel "47", only the recommend and shopping-cart tabs reach the top navigation
			// and supply its current tag. Other tabs clear it and use the bottom tab's catalog id.
			if ("TAB_TAG_RECOMMEND".equals(tag)
					|| "TAB_TAG_SHOPPINGCART".equals(tag)) {
				mainScreen.topNavigationView.setChannel(
						currentChannelId, tag);
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.topNavigationView.getCurrentTag());
			} else {
				mainScreen.topNavigationView.setChannel(
						currentChannelId, null);
				collectVariables
						.put("TOP_NAVIGATION_VIEW",
								mainScreen.bottomNavigationView
										.getTabCatalogId(tag));
			}
		} else if ("6"
				.equals(currentChannelId)) {
			mainScreen.topTitleView.setChannelAndTab(currentChannelId, tag);
			mainScreen.topNavigationView.setChannel(currentChannelId,
					null);
			collectVariables.put("TOP_NAVIGATION_VIEW",
					mainScreen.bottomNavigationView
							.getTabCatalogId(tag));
		} else {
			// Channels other than "47" and "6" use the tab's URL.
			mainScreen.topTitleView.setChannelAndTab(currentChannelId, tag);
			mainScreen.topNavigationView.setChannel(currentChannelId,
					null);
			collectVariables.put("TOP_NAVIGATION_VIEW",
					mainScreen.bottomNavigationView
							.getTabUrl(tag));
		}
		mainScreen.switchPage(collectVariables);
	}
}
