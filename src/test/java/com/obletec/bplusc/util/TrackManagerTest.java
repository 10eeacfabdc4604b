package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {
    private Application app;

    @Before
    public void setUp() {
        PortalServer.start();
        PortalServer.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        System.clearProperty("portal.host");
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static PortalServer.Received await(String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (PortalServer.Received r : PortalServer.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void anEventOnMobileDataIsKeptAndSentLaterOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        TrackManager tracks = TrackManager.getInstance();
        tracks.init(app);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bookId", "1001");
        tracks.onEvent(app, "open_book", params);

        // realtime sending is for WLAN: on mobile data the event goes to the offline file
        java.io.File offline = new java.io.File(Environment.getExternalStorageDirectory(), "MaCache/mydata.bin");
        for (int i = 0; i < 50 && !offline.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(offline.exists());
        for (PortalServer.Received r : PortalServer.received()) {
            assertTrue(!r.path.equals("/track/mapp.php"));
        }

        network(ConnectivityManager.TYPE_WIFI);
        tracks.offLineSend(app);
        PortalServer.Received upload = await("/track/gzbeh.php");
        assertNotNull(upload);
        assertEquals("POST", upload.method);

        // on WLAN an event goes to the track host at once
        tracks.onEvent(app, "close_book", params);
        PortalServer.Received live = await("/track/mapp.php");
        assertNotNull(live);
        assertEquals("close_book", live.param("event_tag"));
    }
}
