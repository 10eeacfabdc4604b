package com.obletec.bplusc.memoryresident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderResidentMemoryServiceTest {

    @Test
    public void startedAtBootThePushSignsInAtTheAlarmStoresTheMessageAndShowsItsNotice() throws Exception {
        PortalServer.start();
        PortalServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ReaderPreferences.load2(app);
        ReaderPreferences.setResidentMemoryTime(new SimpleDateFormat("HHmm").format(new Date()));
        ReaderPreferences.commit();
        AppHost host = new AppHost();
        // the phone's boot starts the push service
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean started = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            started |= i.getComponent() != null
                    && ReaderResidentMemoryService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);
        ReaderResidentMemoryService service = Robolectric.buildService(ReaderResidentMemoryService.class)
                .create().get();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            host.run(100);
            Thread.sleep(50);
        }

        assertTrue(PortalServer.lastReceived("authenticate4") != null);
        assertTrue(PortalServer.lastReceived("getRecommendMsgList") != null);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SMS_wakeup.class.getName(), opens.getComponent().getClassName());
        Cursor stored = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select recommend_msg_id from pushinf", null);
        assertTrue(stored.moveToFirst());
        assertTrue(stored.getString(0).startsWith("push-"));
        stored.close();
    }

    private static String push(String id) {
        return "{\"GetRecommendMsgRsp\":{\"remmendMsgList\":{\"remmendMsg\":[{\"recommendMsgId\":\"" + id
                + "\",\"recommendTitile\":\"New this week\",\"recommendMsgPriority\":\"1\"}]}}}";
    }

    @Test
    public void aSecondPushOnTheSameConnectionIsPickedAndStoredToo() throws Exception {
        Application app = new AppHost().app;
        PushRecommendParser parser = new PushRecommendParser();
        assertEquals("push-1", parser.selectRecommend(app, push("push-1"), false).optString("recommendMsgId"));
        assertEquals("push-2", parser.selectRecommend(app, push("push-2"), false).optString("recommendMsgId"));
        Cursor stored = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select recommend_msg_id from pushinf", null);
        assertEquals(2, stored.getCount());
        stored.close();
    }

    /** A tapped push notice opens its page, and once the page is loaded the click goes to the portal with its address. */
    @Test
    public void aTappedPushNoticeReportsTheClickWithItsAddress() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        String url = PortalServer.baseUrl() + "/rbc/l/v.jsp?vt=3&bid=1001";
        org.json.JSONObject push = new org.json.JSONObject().put("recommendMsgId", "push-1001")
                .put("recommendTitile", "The River Town").put("recommendDesc", "Lin Qiao").put("recommendType", "1")
                .put("contentType", "1").put("uesurl", url).put("contentId", "1001").put("recommendMsgPriority", "1");
        // the notice's intent, as NotificationHelper.showPushNotice makes it
        host.open(new Intent(host.app, SMS_wakeup.class).putExtra("jump_push_inf", true)
                .putExtra("msgList", push.toString()).putExtra("isPushInf", true));
        host.run(500);
        assertEquals("com.obletec.bplusc.web.CommonWebPage", host.top().getClass().getName());
        android.webkit.WebView web = webView(host.top().getWindow().getDecorView());
        // the page has loaded, as the web view tells its client
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(host.until(() -> PortalServer.lastReceived("recommendMsgClick") != null));
        assertEquals("push-1001", PortalServer.lastReceived("recommendMsgClick").param("recommendMsgId"));
        assertEquals(url, PortalServer.lastReceived("recommendMsgClick").param("uesUrl"));
    }

    private static android.webkit.WebView webView(android.view.View view) {
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.webkit.WebView ? (android.webkit.WebView) view : null;
    }

    /** A GSM SMS-DELIVER PDU from that number, its text in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] { 0x42, 0x10, 0x51, 0x01, 0x03, 0x00, 0x00 }); // 2024-01-15 10:30
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    @Test
    public void aServiceSmsShowsItsNoticeThatOpensTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(app.getPackageName())
                .putExtra("pdus", new Object[] { deliverPdu("100200300400",
                        "News information Daily\u3002The bridge opens http://wap.example/n/1") });
        app.sendOrderedBroadcast(sms, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(7);
        assertEquals("News information Daily", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The bridge opens", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SMS_wakeup.class.getName(), opens.getComponent().getClassName());
        assertEquals("http://wap.example/n/1", opens.getStringExtra("URL"));
    }
}
