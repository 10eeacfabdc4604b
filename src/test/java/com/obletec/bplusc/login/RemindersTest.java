package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.preferences.ReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The reminders to bind a payment number and to resume the downloads left offline. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Test
    public void aSignedInUserWithoutPaymentNumberIsOfferedItsBinding() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.signIn("reader01", "secret7");
        KindlyRemindDialog.startIfNeeded(host.top(), null);
        host.run(500);
        assertEquals(KindlyRemindDialog.class, host.top().getClass());
        host.tap("kindly_remind_bind");
        assertEquals("com.obletec.bplusc.reader.BindPaymentNumber", host.top().getClass().getName());
    }

    @Test
    public void onWlanThePausedDownloadsResumeOrStayPaused() {
        AppHost host = new AppHost();
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtils.getStorageRoot(),
                100000, 100000, 100000);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) host.app
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        ReaderPreferences.setOfflineDownloadSetting(true);
        ReaderPreferences.setOfflineDownloadRemind(false);
        ReaderPreferences.commit();
        DownloadTask paper = new DownloadTask();
        paper.contentId = "3001";
        paper.chapterId = "300101";
        paper.name = "Morning Post";
        paper.contentName = "Morning Post";
        paper.contentType = "7";
        paper.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
        paper.size = "2048";
        paper.downloadTime = System.currentTimeMillis();
        paper.sendUrl = PortalServer.baseUrl() + "/file/3001/300101";
        paper.imageUri = "Reader_qljx/Books/3001.meb";
        DownloadDatabase db = new DownloadDatabase(host.app);
        db.insertDownload(paper);

        // Wi-Fi is back while downloads wait: "cancel" keeps them paused
        host.app.sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCAST"));
        host.run(1000);
        assertEquals(OfflineDownloadAlert.class, host.top().getClass());
        host.tap("offline_download_remind_cancel");
        assertTrue(host.top().getClass() != OfflineDownloadAlert.class);
        assertNull(PortalServer.lastReceived("/file/3001/300101"));

        // "OK" resumes them: the issue is fetched from the portal
        host.app.sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCAST"));
        host.run(1000);
        host.tap("offline_download_remind_confirm");
        for (int i = 0; i < 30 && db.queryDownloadByContentId("3001").type != DownloadState.DOWNLOAD_FINISH.ordinal(); i++) {
            host.run(300);
        }
        assertNotNull(PortalServer.lastReceived("/file/3001/300101"));
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), db.queryDownloadByContentId("3001").type);
    }
}
