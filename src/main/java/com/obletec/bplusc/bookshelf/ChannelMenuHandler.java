/*
 * Turns a channel tag carried in a Message into navigation. The tag comes from the
 * "CHANNEL_TAG_KEY" bundle entry. The settings, search, app recommendation and recently-read tags
 * each record a tracking event and open their own screen, and any other tag is forwarded to
 * MainScreen. Tracking values are first written into the activity's trackKey, trackValue and
 * trackEventName fields and then read back for startTrackOKEvent, so those fields keep the last
 * event sent. Every branch except settings goes through resumeLoginFlow rather than startActivity.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.web.AppRecommendWebPage;
import com.obletec.bplusc.web.CommonWebPage;

class ChannelMenuHandler extends Handler {
    final LocalMainActivity activity;

    ChannelMenuHandler(LocalMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        String extra = null;
        if (data != null) {
            extra = data.getString("CHANNEL_TAG_KEY");
        }
        // A message with no bundle, or with no tag in its bundle, does nothing.
        if (extra != null) {
            if ("CHANNEL_TAG_SETTING".equals(extra)) {
                activity.trackKey = "sfm_click_setting_icon";
                activity.trackValue = "sfmcsi_click_setting_icon";
                activity.trackEventName = "side_flip_menu";
                activity.startTrackOKEvent(activity.trackKey, activity.trackValue, activity.trackEventName);
                Intent intent = new Intent(activity.appContext,
                        SettingCustomer.class);
                // Settings is the one target started directly, without passing through
                // resumeLoginFlow.
                activity.startActivity(intent);
            } else if ("CHANNEL_TAG_SEARCH".equals(extra)) {
                activity.trackKey = "sfm_click_onlineSearch_icon";
                activity.trackValue = "sfmcosi_click_onlineSearch_icon";
                activity.trackEventName = "side_flip_menu";
                activity.startTrackOKEvent(activity.trackKey, activity.trackValue, activity.trackEventName);
                Intent intent = new Intent(activity.appContext,
                        CommonWebPage.class);
                // The web page classes receive the address to load through the "URL" extra.
                intent.putExtra("URL", "http://wap.bookstore.example/rbc/p/t_search.jsp?vt=3");
                activity.getShelfManager().resumeLoginFlow(intent);
            } else if ("CHANNEL_TAG_APP_RECOMMOND".equals(extra)) {
                activity.trackKey = "sfm_click_appRecommond_icon";
                activity.trackValue = "sfmcari_click_appRecommond_icon";
                activity.trackEventName = "side_flip_menu";
                activity.startTrackOKEvent(activity.trackKey, activity.trackValue, activity.trackEventName);
                Intent intent = new Intent(activity.appContext,
                        AppRecommendWebPage.class);
                intent.putExtra("URL", "http://wap.bookstore.example/rbc/p/pg/86/appdown/appdownload.html");
                activity.getShelfManager().resumeLoginFlow(intent);
            } else if ("CHANNEL_TAG_RECENTREAD".equals(extra)) {
                activity.trackKey = "sfm_click_recentlyRead_icon";
                activity.trackValue = "sfmcri_click_recentlyRead_icon";
                activity.trackEventName = "side_flip_menu";
                activity.startTrackOKEvent(activity.trackKey, activity.trackValue, activity.trackEventName);
                Intent intent = new Intent(activity.appContext,RecentlyReadMoreActivity.class);
                // Only this branch and the personal channel set "needUserPermission" to true; the
                // other intents carry no such extra.
                intent.putExtra("needUserPermission", true);
                activity.getShelfManager().resumeLoginFlow(intent);
            } else {
                Intent intent = new Intent(activity.appContext,
                        MainScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHANNEL_TAG_KEY", extra);

                // Among the forwarded tags, only the personal channel logs a tracking event; the
                // others navigate without one.
                if ("CHANNEL_TAG_MYSPACE".equals(extra)) {
                    activity.trackKey = "sfm_click_personal_icon";
                    activity.trackValue = "sfmcpi_click_personal_icon";
                    activity.trackEventName = "side_flip_menu";
                    activity.startTrackOKEvent(activity.trackKey, activity.trackValue,
                            activity.trackEventName);
                    intent.putExtra("needUserPermission", true);
                }
                activity.getShelfManager().resumeLoginFlow(intent);
            }
        }
    }
}
