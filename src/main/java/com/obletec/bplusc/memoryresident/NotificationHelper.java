package com.obletec.bplusc.memoryresident;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.renvilia.reader.qljx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * notify user with notification
 * 
 * 
 */
@SuppressWarnings("deprecation") 
public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;
    // different notify ids to distinguish different notifications
    private int upgradeNotifyId = 4;
    private int pushNotifyId = 5;
    private int spareNotifyId = 6;
    private Notification notification;
    private int iconResId;

    private String logTag = "ReaderMemoryNotify";

    /**
     * constructor
     * 
     * @param context
     */
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        iconResId = R.drawable.cmcc_mainmenu_mobilereader;
    }

    /**
     * to show a notification with upgrade counter
     */
    public void showUpgradeNotice(int mode) {
        // make an intent to start mainActivity while clicking the notification
        Intent upgradeIntent = new Intent(context, SMS_wakeup.class);
        upgradeIntent.putExtra("jump_upgrade", true);

        Bundle bundle = new Bundle();
        bundle.putInt("upgradeType", mode);
        upgradeIntent.putExtras(bundle);
        // transform proper parameters into PendingIntent
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context,
                upgradeNotifyId,
                upgradeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (notification != null)
            notification = null;
        notification = new Notification(iconResId,
                context.getResources().getString(R.string.notice_upgrade),
                System.currentTimeMillis());
        notification.flags = notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(
                context,
                context.getResources().getString(R.string.notice_upgrade),
                null,
                notifyPendingIntent);

        ReaderPreferences.load2(context);
        notificationManager.notify(upgradeNotifyId, notification);
    }

    /**
     * to show a notification of new information
     * 
     * @param title
     * @param content
     * @param url
     */
    public void showInformationNotice(String title, String content,
            String url,final int notifyId) {
        ReaderPreferences.load2(context);
        Intent infoIntent = new Intent(context, SMS_wakeup.class);
        infoIntent.putExtra("jump_information", true);
        infoIntent.putExtra("isBackNewsPaper", true);
        infoIntent.putExtra("isFromNotice", true);
        infoIntent.putExtra("URL", url);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context,
                notifyId,
                infoIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (notification != null)
            notification = null;
        notification = new Notification(iconResId, title,
                System.currentTimeMillis());
        notification.flags = notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(
                context,
                title,
                content,
                notifyPendingIntent);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * to show push notification
     * @param msgInfo
     *            recommend information
     */
    public void showPushNotice(JSONObject msgInfo) {

        // make an intent to start mainActivity while clicking the notification
        Intent infoIntent = new Intent(context, SMS_wakeup.class);
        infoIntent.putExtra("jump_push_inf", true);
        infoIntent.putExtra("msgList", msgInfo.toString( ));
        infoIntent.putExtra("isPushInf", true);
        String recommendTitle = null;
        String recommendDesc = null;
        try {
            recommendTitle = msgInfo.getString("recommendTitile");
             recommendDesc = msgInfo.getString("recommendDesc");
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
        // transform proper parameters into PendingIntent
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context,
                pushNotifyId,
                infoIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (notification != null)
            notification = null;
        notification = new Notification(iconResId, recommendTitle,
                System.currentTimeMillis());
        notification.flags = notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(
                context,
                recommendTitle,
                recommendDesc,
                notifyPendingIntent);
        notificationManager.notify(pushNotifyId, notification);
    }
}
