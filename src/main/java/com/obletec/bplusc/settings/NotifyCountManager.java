/*
 * Requests the user's notify counts and turns the reply into a status-bar notification and a
 * stored preference. requestNotifyCount sends the request with a SettingMessageHandler bound to
 * this manager. handleNotifyResponse then parses the XML into messageCount and presubCount, posts
 * or cancels the reservation-update notification while the network is connected, and saves
 * presubCount to ReaderPreferences.
 */
package com.obletec.bplusc.settings;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.UserNotifyCountPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class NotifyCountManager {
    /**
     * Overwritten by each constructor call, so it refers to the most recently created manager.
     */
    private static NotifyCountManager instance;

    /**
     * The counts start empty and keep the last parsed values; a reply lacking a tag leaves that
     * count as it was.
     */
    private String presubCount = "";

    private String messageCount = "";

    private Handler handler;

    private Notification notification;

    private Context context;

    public NotifyCountManager(Context ctx) {
        handler = new SettingMessageHandler(this);
        context = ctx;
        instance = this;
    }

    private void parseNotifyCount(XmlDocument xmlDoc) {
        // Only the first response node and the first child of each tag are read.
        ArrayList rsp = xmlDoc.getNodes("Response.getUserNotifyCountRsp");
        if (rsp != null) {
            if (((XmlElement)rsp.get(0)).getChildren("messageCount") != null) {
                messageCount = ((XmlElement)((XmlElement)rsp.get(0)).getChildren("messageCount").get(0)).getText();
            }
            if (((XmlElement)rsp.get(0)).getChildren("presubCount") != null) {
                presubCount = ((XmlElement)((XmlElement)rsp.get(0)).getChildren("presubCount").get(0)).getText();
            }
        }
    }

    private void showUpdateNotification(String presubCount, String messageCount) {
        // Empty or "0" means no reservation updates, which cancels any earlier notification
        // instead of posting one.
        if (!presubCount.equals("") && !presubCount.equals("0")) {
            String updateStr = context.getString(R.string.book_update_nf) + presubCount;
            Intent intent = new Intent(context, SMS_wakeup.class);
            intent.putExtra("jump_myspace_reserve", true);
            // The same ordinal is the PendingIntent request code here and the id passed to notify
            // and cancel; FLAG_UPDATE_CURRENT makes a repeat reuse the existing PendingIntent with
            // the new extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationType.NOTIFICATION_MYSPACERESERVE
                    .ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification.Builder(context).setAutoCancel(true)
                    .setSmallIcon(R.drawable.cmcc_mainmenu_mobilereader).setWhen(0).setContentIntent(pendingIntent)
                    .setContentTitle(context.getString(R.string.notification_bookupdate))
                    .setContentText(updateStr.toString()).build();
            RecentlyReadNotifications.notifyNotification(notification, context,
                    NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal());

        } else {
            RecentlyReadNotifications.cancelNotification(context, NotificationType.NOTIFICATION_MYSPACERESERVE
                    .ordinal());
        }

    }

    public void requestNotifyCount() {
        // request notify count
        UserNotifyCountPresenter presenter = new UserNotifyCountPresenter(context, handler);
        presenter.sendRequestWithParams(null);
    }

    public boolean handleNotifyResponse(String source, XmlDocument xmlDoc) {
        // Sources -1 and -2 or a missing document skip parsing; the method returns true on every
        // path.
        if (source == null || source.equalsIgnoreCase("-1") || source.equalsIgnoreCase("-2") || xmlDoc == null)
            return true;
        parseNotifyCount(xmlDoc);

        // Without a connection the counts are still parsed and saved, but no notification is
        // posted or cancelled.
        if (NetworkStateManager.getInstance(context).isConnected()) {
            showUpdateNotification(presubCount, messageCount);
        }
        if ((presubCount != null) && (!"".equals(this.presubCount))) {
            ReaderPreferences.setPresubCountValue(presubCount);
            ReaderPreferences.commit();
        }
        return true;

    }
}
