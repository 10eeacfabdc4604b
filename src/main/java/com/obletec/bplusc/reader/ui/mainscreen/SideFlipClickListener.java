package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

/**
 * 频道点击侧翻按钮的监听
 */
class SideFlipClickListener implements View.OnClickListener {
    final TopTitleView titleView;

    SideFlipClickListener(TopTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // 上报统计
        titleView.statEventId = "oo_channel_click_sideflip_icon";
        // statEventId and statEventValue are overwritten on each click before reporting. The view
        // switch happens through a broadcast rather than a direct call.
        titleView.statEventValue = "ooccsfi_channel_click_sideflip_icon";
        titleView.reportStatistic(titleView.statEventId, titleView.statEventValue);

        // 通知切换到频道切换视图
        Intent intent_channelSwitch = new Intent(
                "MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION");
        titleView.context.sendBroadcast(intent_channelSwitch);
    }
}
