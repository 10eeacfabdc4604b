/*
 * Turns a Message carrying channel and tab tags into main-screen navigation. Four special channel
 * tags only open a separate activity and return. Any other non-null channel tag is broadcast,
 * selected in channelNavigation and saved as the latest entered channel. It then sets the title,
 * top and bottom navigation views for that channel and calls switchPage with the collected page
 * variables. Each per-channel branch picks a tab and overwrites two entries in those variables:
 * TOP_NAVIGATION_VIEW (a tab URL, a catalog id or the top navigation's tag) and
 * BOTTOM_NAVIGATION_VIEW (the bottom navigation's current tag).
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.block.PaperWelcomeActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.ClientWelcomeInfo3Presenter;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.web.AppRecommendWebPage;
import com.obletec.bplusc.web.CommonWebPage;

import java.util.HashMap;

/**
 * 
 * <p>Filename:	ChannelMessageHandler.java</p>
 * <p>Description: 频道跳转处理</p>
 */
class ChannelMessageHandler extends Handler {
	/**
	 * Owning screen whose navigation views, preferences flow and switchPage this handler drives.
	 */
	final MainScreen mainScreen;

	ChannelMessageHandler(MainScreen mainscreen) {
		super();
		mainScreen = mainscreen;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		String strChannelTag = null;
		String tabTag = null;
		String secondTabTag = null;
		// Only the "47" branch reads TOP_TAB_TAG_KEY, and only "47" and CHANNEL_TAG_MYSPACE read
		// BOTTOM_TAB_TAG_KEY; a message without data leaves all three null.
		Bundle bundle = msg.getData();

		if (bundle != null) {
			strChannelTag = bundle.getString("CHANNEL_TAG_KEY");
			tabTag = bundle.getString("BOTTOM_TAB_TAG_KEY");
			secondTabTag = bundle.getString("TOP_TAB_TAG_KEY");
		}

		// A missing channel tag makes the whole message a no-op: no broadcast, no saved channel,
		// no page switch.
		if (strChannelTag != null) {
			// The special tags below return before the broadcast and the preference write, so the
			// selected channel and the saved latest channel stay as they were.
			if ("CHANNEL_TAG_SETTING"
					.equals(strChannelTag)) {
				Intent intent = new Intent(MainScreen.instance,
						SettingCustomer.class);
				mainScreen.startActivity(intent);
				return;
			}
			if ("CHANNEL_TAG_SEARCH"
					.equals(strChannelTag)) {
				// 跳转至搜索页面
				Intent intent = new Intent(MainScreen.instance,
						CommonWebPage.class);
				intent.putExtra("URL",
						"http://wap.bookportal.example/rbc/p/t_search.jsp?vt=3");
				MainScreen.instance
						.startActivity(intent);
				return;
			}
			if ("CHANNEL_TAG_APP_RECOMMOND"
					.equals(strChannelTag)) {
				// 跳转至应用推荐
				Intent intent = new Intent(MainScreen.instance,
						AppRecommendWebPage.class);
				intent.putExtra("URL",
						"http://wap.bookportal.example/rbc/p/pg/86/appdown/appdownload.html");
				MainScreen.instance
						.startActivity(intent);
				return;
			}
			if ("CHANNEL_TAG_RECENTREAD"
					.equals(strChannelTag)) {
				// 跳转至最近阅读
				Intent intent = new Intent(MainScreen.instance, RecentlyReadMoreActivity.class);
				mainScreen.startActivity(intent);
				return;
			}
			// Sent before the local views change, so receivers of this action can keep their own
			// channel navigation in step with the new tag.
			Intent toChannelBroadcast = new Intent(
					"CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE");
			toChannelBroadcast.putExtra(
					"CHANNEL_TAG_KEY", strChannelTag);
			mainScreen.sendBroadcast(toChannelBroadcast);
			mainScreen.channelNavigation.setSelectedTag(strChannelTag);
			// The set is only persisted by the commit that follows it.
			ReaderPreferences
					.setLatestEnteredChannel(strChannelTag);
			ReaderPreferences.commit();
			// Collected after the channel is selected; each branch below overwrites the two
			// navigation entries, and an unmatched tag keeps the collected values.
			HashMap<String, Object> collectVariables = mainScreen.collectPageVariables();
			// Channels "1", "2", "5" and "7" share one pattern with TAB_TAG_RECOMMEND.
			// setCurrentTab runs before getCurrentTag, so BOTTOM_NAVIGATION_VIEW records the tab
			// just chosen.
			if ("1"
					.equals(strChannelTag)) {
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
				
			} else if ("2"
					.equals(strChannelTag)) {
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
			} else if ("3"
					.equals(strChannelTag)) {
				// Channel "3" follows the same pattern with the magazine focus tab instead of the
				// recommend tab.
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						"TAB_TAG_MAGAZINE_FOCUS");
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						"TAB_TAG_MAGAZINE_FOCUS");
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabUrl("TAB_TAG_MAGAZINE_FOCUS"));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
			} else if ("5"
					.equals(strChannelTag)) {
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
			} else if ("6"
					.equals(strChannelTag)) {
				// Channel "6" stores a catalog id rather than a tab URL as TOP_NAVIGATION_VIEW.
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						"pub_foci_catalog_id");
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						"pub_foci_catalog_id");
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabCatalogId("pub_foci_catalog_id"));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
						
				// Runs only while active is true and clears it first, so later channel "6"
				// messages skip the welcome activity and the presenter request until active is set
				// true again. The presenter is given tabHandler.
				if (mainScreen.active) {
					mainScreen.active = false;
					mainScreen.startActivity(new Intent(MainScreen.instance,
							PaperWelcomeActivity.class));
					ClientWelcomeInfo3Presenter clientWelcomeInfoPresenter = new ClientWelcomeInfo3Presenter(
							MainScreen.instance, mainScreen.tabHandler);
					clientWelcomeInfoPresenter.sendRequestWithParams((Bundle) null);
				}
			} else if ("7"
					.equals(strChannelTag)) {
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						"TAB_TAG_RECOMMEND");
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
			} else if ("47".equals(strChannelTag)) {
				// Only the shopping-cart tab from the message is kept; any other value, including
				// null, becomes TAB_TAG_RECOMMEND.
				if (!"TAB_TAG_SHOPPINGCART".equals(tabTag)){
					tabTag = "TAB_TAG_RECOMMEND";
				}
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						tabTag);
				// Unlike the other channels, the top navigation here also receives the
				// second-level tab. TOP_NAVIGATION_VIEW then comes from the top navigation's own
				// current tag.
				mainScreen.topNavigationView.setChannelAndTab(
						strChannelTag, tabTag, secondTabTag);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						tabTag);
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.topNavigationView.getCurrentTag());
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
			} else if ("CHANNEL_TAG_MYSPACE".equals(strChannelTag)) {
				// Only the reserve tab is kept. For example, a null or TAB_TAG_RECOMMEND tab
				// becomes TAB_TAG_INFO.
				if (!"TAB_TAG_RESERVE".equals(tabTag)){
					tabTag = "TAB_TAG_INFO";
				}
				mainScreen.topTitleView.setChannelAndTab(strChannelTag,
						tabTag);
				mainScreen.topNavigationView.setChannel(
						strChannelTag, null);
				mainScreen.bottomNavigationView.setCurrentTab(strChannelTag,
						tabTag);
				collectVariables.put("TOP_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getTabUrl(tabTag));
				collectVariables.put(
						"BOTTOM_NAVIGATION_VIEW",
						mainScreen.bottomNavigationView.getCurrentTag());
			}
			// Reached for every non-special channel tag, including tags no branch matched.
			mainScreen.switchPage(collectVariables);
		}
	}
}
