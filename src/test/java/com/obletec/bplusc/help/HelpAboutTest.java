package com.obletec.bplusc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Account job 10: "about" checks the portal for a newer client. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void checkUpdateSaysNewestOrOffersTheNewVersion() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, HelpAbout.class));
        host.tap("check_update");
        host.run(2000);
        assertNotNull(PortalServer.lastReceived("checkUpdate"));
        assertEquals(host.app.getString(R.string.help_abort_not_have_update), ShadowToast.getTextOfLatestToast());

        PortalServer.setting("updateVersion", "9.9");
        host.tap("check_update");
        host.run(2000);
        assertEquals(UpgradeDialog.class.getName(), host.lastStarted());
        assertEquals(PortalServer.baseUrl() + "/file/update",
                host.started.get(host.started.size() - 1).getStringExtra("update_url"));
    }
}
