/*
 * Reacts to title bar broadcasts. A title-update broadcast records the title mode for a channel
 * and bottom tab pair, and refreshes the title only when that pair is the one now shown.
 * City-change and web-refresh broadcasts reload the weather.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于接收更新标题广播的类
 */
class TopTitleUpdateReceiver extends BroadcastReceiver {
    final TopTitleView titleView;

    TopTitleUpdateReceiver(TopTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("MAIN_SCREEN_TOP_TITLE_UPDATE".equalsIgnoreCase(action)) {
            // 更新Top Title 的广播
            String channelName = intent
            .getStringExtra("CHANNEL_NAVIGATION_VIEW");
            String bottomTabTag = intent.getStringExtra("BOTTOM_NAVIGATION_VIEW");
            String topTitleMode = intent.getStringExtra("TOP_TITLE_VIEW");

            // The key is a new map holding the two names. Map equality compares contents, so a map
            // built later from the same names matches this one.
            Map<String, String> shelfPageVariables = new HashMap<String, String>();
            shelfPageVariables.put("CHANNEL_NAVIGATION_VIEW", channelName);
            shelfPageVariables.put("BOTTOM_NAVIGATION_VIEW", bottomTabTag);
            titleView.pageVariables.put(shelfPageVariables, topTitleMode);

            // An update for a channel or tab that isn't on screen is only stored here. The title
            // is redrawn only when both names equal the view's current ones.
            if (titleView.channelName.equals(channelName)
                    && titleView.bottomTabTag.equals(bottomTabTag)) {
                titleView.updateTitle(channelName, bottomTabTag);

            }
        }
        else if ("CHANGE_CITY_REFRESH_ACTION".equalsIgnoreCase(action)
                || "WEB_VIEW_REFRESH_ACTION".equalsIgnoreCase(action)) {
            // 切换城市或刷新网页的广播
            titleView.loadWeather();
        }
    }
}
