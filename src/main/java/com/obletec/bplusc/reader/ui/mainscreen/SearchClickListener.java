/*
 * Handles a click on the search button. It reports a fixed statistics event through the title
 * view, then picks a search screen from the current channel name parsed as an integer.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.block.SearchMainActivity;
import com.obletec.bplusc.util.NumberUtil;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * 点击搜索按钮的监听
 */
class SearchClickListener implements View.OnClickListener {
    final TopTitleView titleView;

    SearchClickListener(TopTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // 上报统计
        titleView.statEventId = "oo_channel_click_search_icon";
        titleView.statEventValue = "ooccsi_channel_click_search_icon";
        titleView.reportStatistic(titleView.statEventId, titleView.statEventValue);
        // 按频道编号选择搜索页面
        switch (NumberUtil.parseInt(titleView.channelName, -1)) {
        // -1 is the default given to parseInt. A channel name that doesn't parse therefore gets
        // the same web search page as channels 1, 2, 3, 5 and 7.
        case -1:
        case 1:
        case 2:
        case 3:
        case 5:
        case 7:
            Intent intent = new Intent(titleView.context, CommonWebPage.class);
            intent.putExtra("URL", "http://wap.reader.example/rbc/p/t_search.jsp?vt=3");
            titleView.context.startActivity(intent);
            break;
        // Channel 47 opens the native search screen and passes the channel name along. Any other
        // number leaves the click with only the statistic reported.
        case 47:
            Intent intent2 = new Intent(titleView.context, SearchMainActivity.class);
            intent2.putExtra("CHANNEL_NAVIGATION_VIEW", titleView.channelName);
            titleView.context.startActivity(intent2);
            break;
        default:
            break;
        }
    }
}
