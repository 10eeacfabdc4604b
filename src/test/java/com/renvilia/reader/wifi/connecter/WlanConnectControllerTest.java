package com.renvilia.reader.wifi.connecter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class WlanConnectControllerTest {

    @Test
    public void withWlanFirstTheLauncherChecksThePortalBeforeTheShelfStarts() {
        PortalServer.start();
        PortalServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ReaderPreferences.load2(app);
        ReaderPreferences.setWlanFirst(true);
        ReaderPreferences.commit();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        AppHost host = new AppHost();

        host.launch();
        for (int i = 0; i < 30 && !(host.top() instanceof NewFunctionRemindPageActivity); i++) {
            host.run(200);
        }
        // the portal was probed, then the start-up went on to its first screen (the new-features
        // guide of a new version)
        assertNotNull(PortalServer.lastReceived("/"));
        assertTrue(host.top() instanceof NewFunctionRemindPageActivity);
    }
}
