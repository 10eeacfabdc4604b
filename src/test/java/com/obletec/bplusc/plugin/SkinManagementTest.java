package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.util.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** A skin from the portal's plugin list downloads, its install is asked for, and the package is deleted. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagementTest {

    @Test
    public void theNightSkinDownloadsAndAsksForItsInstall() {
        AppHost host = new AppHost();
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtils.getStorageRoot(), 100000, 100000, 100000);
        host.open(new Intent(host.app, SkinManagement.class));
        host.run(1000);

        SkinManagement.itemViews.get("0101").performClick();
        Intent install = null;
        for (int i = 0; i < 20 && install == null; i++) {
            host.run(500);
            for (Intent started : host.started) {
                install = Intent.ACTION_VIEW.equals(started.getAction()) ? started : install;
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith(".apk"));
        assertEquals(2048, apk.length());

        // left uninstalled, the downloaded package is deleted from the row's long press
        android.widget.RelativeLayout night = SkinManagement.itemViews.get("0101");
        night.performLongClick();
        host.run(500);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.renvilia.reader.qljx.R.id.confirm_delete).performClick();
        host.run(500);
        assertFalse(apk.exists());
        assertEquals(PluginState.CAN_DOWNLOAD, ((com.obletec.bplusc.plugin.model.PluginInfoData) night.getTag()).state);
    }
}
