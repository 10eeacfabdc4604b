package com.obletec.bplusc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** "about" checks the portal for a newer client. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void checkUpdateSaysNewestOrOffersTheNewVersion() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, HelpAbout.class));
        host.tap("check_update");
        String newest = host.app.getString(R.string.help_abort_not_have_update);
        for (int i = 0; i < 40 && !newest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run(250);
        }
        assertNotNull(PortalServer.lastReceived("checkUpdate"));
        assertEquals(newest, ShadowToast.getTextOfLatestToast());

        PortalServer.setting("updateVersion", "9.9");
        // a mounted card with room for the package
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        host.tap("check_update");
        for (int i = 0; i < 40 && !UpgradeDialog.class.getName().equals(host.lastStarted()); i++) {
            host.run(250);
        }
        assertEquals(UpgradeDialog.class.getName(), host.lastStarted());
        assertEquals(PortalServer.baseUrl() + "/file/update",
                host.started.get(host.started.size() - 1).getStringExtra("update_url"));
        // the dialog shows the message found, and OK downloads the package from the address found
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Version 9.9\n", ((android.widget.TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());
        prompt.findViewById(R.id.button_ok).performClick();
        assertTrue(host.until(() -> PortalServer.lastReceived("/file/update") != null));
    }

    /** The help list, as the store's menu opens it: a topic opens its page with its text. */
    @Test
    public void aHelpTopicOpensItsPage() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, HelpMainPage.class));
        android.widget.ListView list = (android.widget.ListView) host.view("list");
        String payway = host.app.getString(R.string.help_payway);
        assertEquals(payway, list.getAdapter().getItem(5));
        list.performItemClick(null, 5, 5);
        host.run(500);
        assertEquals(HelpPage.class, host.top().getClass());
        assertEquals(payway, host.text("secondary_title_text"));
        assertTrue(host.text("help_content").length() > 0);
    }
}
