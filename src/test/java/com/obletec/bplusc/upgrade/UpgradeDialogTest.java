package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import portal.PortalServer;

/** "update now" downloads the new client from the portal and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Test
    public void updateNowDownloadsThePackageAndAsksForItsInstall() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        PortalServer.setting("updateVersion", "9.9");
        ReaderPreferences.setUpdateUrl(PortalServer.baseUrl() + "/file/update");
        ReaderPreferences.setUpdateMessage("Version 9.9");
        ReaderPreferences.commit();
        // a mounted card with room for the package
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        assertEquals("client 9.9", updateNow(host));

        // a later version replaces the package rather than adding to it
        PortalServer.setting("updateVersion", "10.0");
        assertEquals("client 10.0", updateNow(host));
    }

    /** With no package address saved, "update now" says the update failed and closes, leaving no idle progress dialog. */
    @Test
    public void updateNowWithoutAPackageAddressSaysSoAndCloses() {
        AppHost host = new AppHost();
        host.startToShelf();
        ReaderPreferences.setUpdateUrl(null);
        ReaderPreferences.setUpdateMessage("Version 9.9");
        ReaderPreferences.commit();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        android.app.Activity upgrade = host.open(new Intent(host.app, UpgradeDialog.class).putExtra(UpgradeDialog.DIALOG_TYPE_KEY, 1));
        host.tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        host.run(500);

        assertEquals(host.app.getString(R.string.update_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(upgrade.isFinishing());
    }

    /** Opens the update prompt, taps "update now" and gives the content of the package it asks to install. */
    private static String updateNow(AppHost host) throws Exception {
        host.started.clear();
        host.open(new Intent(host.app, UpgradeDialog.class).putExtra(UpgradeDialog.DIALOG_TYPE_KEY, 1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Version 9.9\n", ((TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());
        prompt.findViewById(R.id.button_ok).performClick();

        Intent install = null;
        for (int n = 0; n < 40 && install == null; n++) {
            host.run(250);
            for (Intent i : host.started) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install = i;
                }
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith(".apk"));
        return new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8");
    }
}
