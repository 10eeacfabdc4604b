package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Account job 8: the font screen asks the portal's plugin list and changes the reader's font. */
@RunWith(RobolectricTestRunner.class)
public class FontManagementTest {

    @Test
    public void fontPackNeedsThePortalListAndTheDefaultFontCanBeChosenAgain() {
        AppHost host = new AppHost();
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ReaderPreferences.setDefaultFont("song");
        ReaderPreferences.commit();
        host.open(new Intent(host.app, FontManagement.class));

        // a font pack not on the card: its download needs the portal's list, which has no fonts
        FontManagement.itemViews.get("0301").performClick();
        host.run(2000);
        assertNotNull(PortalServer.lastReceived("getPluginList"));
        assertEquals(host.app.getString(R.string.plug_in_cant_download_tip), ShadowToast.getTextOfLatestToast());

        FontManagement.itemViews.get("normal").performClick();
        host.run(500);
        assertEquals("normal", ReaderPreferences.getDefaultFont());
    }
}
