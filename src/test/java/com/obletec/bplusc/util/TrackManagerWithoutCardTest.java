package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;

/**
 * Analytics in a process started with no card (a class of its own: the analytics code picks its
 * store once, when it is loaded): events are kept in the app's own file, which is emptied once sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackManagerWithoutCardTest {

    private static void network(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void eventsKeptInTheAppsFileAreClearedOnceSent() throws Exception {
        PortalServer.start();
        PortalServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        network(app, ConnectivityManager.TYPE_MOBILE);
        TrackManager tracks = TrackManager.getInstance();
        tracks.init(app);
        tracks.onEvent(app, "open_book", new HashMap<String, Object>());
        File offline = app.getFileStreamPath("mydata.bin");
        for (int i = 0; i < 50 && offline.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(offline.length() > 0);

        network(app, ConnectivityManager.TYPE_WIFI);
        tracks.offLineSend(app);
        for (int i = 0; i < 100 && PortalServer.lastReceived("/track/gzbeh.php") == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(PortalServer.lastReceived("/track/gzbeh.php") != null);
        assertEquals(0, offline.length());
    }
}
