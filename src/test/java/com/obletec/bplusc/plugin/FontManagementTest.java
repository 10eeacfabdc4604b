package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** A font pack from the portal downloads, unpacks, becomes the reader's font and is deleted; the video plugin's detail. */
@RunWith(RobolectricTestRunner.class)
public class FontManagementTest {

    @Test
    public void aFontPackDownloadsUnpacksIsUsedAndDeleted() {
        AppHost host = new AppHost();
        File pack = new File("/sdcard/Reader_qljx/Fonts/song0301/");
        RelativeLayout song = downloadSong(host, pack);
        assertNotNull(PortalServer.lastReceived("getPluginList"));
        assertTrue(new File(pack, "DejaVuSerif.ttf").length() > 0);
        // unpacked once: no later attempt finds the zip gone
        assertFalse(ShadowToast.showedToast(host.app.getString(R.string.plug_in_manage_status_install_failed)));
        song.performClick();
        assertEquals(((PluginInfoData) song.getTag()).identifier, ReaderPreferences.getDefaultFont());
        // the plugin screen names the reader's font now
        host.back();
        String fontName = host.app.getString(R.string.plug_in_name_0301_song);
        assertTrue(host.screen(), host.screen().contains('"' + fontName + '"'));
        tapRow(host, 2);
        song = FontManagement.itemViews.get("0301");

        // a long press offers the uninstall; confirming removes the pack and the reader goes back to its own font
        song.performLongClick();
        host.run(500);
        assertEquals(host.app.getString(R.string.plug_in_manage_uninstall_content), ((android.widget.TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_textview)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        host.run(500);
        assertFalse(pack.exists());
        assertEquals("normal", ReaderPreferences.getDefaultFont());
        host.back();
        assertTrue(host.screen(), host.screen().contains('"' + host.app.getString(R.string.font_manage_name_default) + '"'));
    }

    @Test
    public void aLongPressOnADownloadedFontOffersItsUninstallWithoutApplyingIt() {
        AppHost host = new AppHost();
        RelativeLayout song = downloadSong(host, new File("/sdcard/Reader_qljx/Fonts/song0301/"));
        assertEquals(PluginState.CAN_USE, ((PluginInfoData) song.getTag()).state);

        // a finger held on the row, then lifted: the uninstall is offered and the font is not put to use
        press(host, song, 1000);
        assertEquals(host.app.getString(R.string.plug_in_manage_uninstall_content), ((android.widget.TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_textview)).getText().toString());
        assertEquals(PluginState.CAN_USE, ((PluginInfoData) song.getTag()).state);
        assertEquals("normal", ReaderPreferences.getDefaultFont());

        // the offer outlives a rotation, and it is still the uninstall's
        host.top().recreate();
        host.run(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(host.app.getString(R.string.plug_in_manage_uninstall_content), ((android.widget.TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_textview)).getText().toString());
    }

    @Test
    public void theVideoPluginInstallsFromItsRowAndUninstalls() {
        File video = new File("/data/data/com.renvilia.reader.qljx/Plugins/video/");
        PluginUtils.deleteRecursively(video);
        AppHost host = new AppHost();
        openVideoRow(host);
        assertEquals("0202", host.top().getIntent().getStringExtra("PLUGIN_ID_TAG"));
        assertEquals(host.app.getString(R.string.plug_in_name_video), host.text("plugin_item_name"));
        assertEquals(host.app.getString(R.string.plug_in_manage_status_download), host.text("plugin_item_click"));

        // a tap downloads and unpacks it; in use, it offers its uninstall, which removes it
        host.tap("plugin_item_layout");
        String using = host.app.getString(R.string.plug_in_manage_status_using);
        assertTrue(host.until(() -> PluginUtils.isVideoPluginInstalled() && using.equals(host.text("plugin_item_status"))));
        host.tap("plugin_info_uninstall");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        host.run(500);
        assertFalse(video.exists());
        assertEquals(host.app.getString(R.string.plug_in_manage_status_download), host.text("plugin_item_click"));
        assertEquals(null, host.text("plugin_info_uninstall"));
    }

    @Test
    public void aVideoPluginThatCannotBeUnpackedIsReportedFailedAndNotAnnouncedUnpacked() throws Exception {
        File video = new File("/data/data/com.renvilia.reader.qljx/Plugins/video");
        PluginUtils.deleteRecursively(video);
        // a file stands where the plugin's folder goes, so the downloaded pack cannot be unpacked
        video.getParentFile().mkdirs();
        new java.io.FileOutputStream(video).close();
        AppHost host = new AppHost();
        openVideoRow(host);
        host.tap("plugin_item_layout");
        String failed = host.app.getString(R.string.plug_in_manage_status_install_failed);
        assertTrue(host.until(() -> ShadowToast.showedToast(failed)));
        for (Intent sent : org.robolectric.Shadows.shadowOf(host.app).getBroadcastIntents()) {
            assertFalse("PLUGIN_UNZIP_COMPLETED".equals(sent.getAction()));
        }
        video.delete();
    }

    /** From the shelf, the card mounted, the plugins screen and on it the video row, between the skin and fonts rows. */
    private static void openVideoRow(AppHost host) {
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtils.getStorageRoot(), 100000, 100000, 100000);
        host.open(new Intent(host.app, PluginManagement.class));
        tapRow(host, 1);
    }

    /** From the shelf, the card mounted and the pack deleted, taps the fonts row, then the song font's; its row once unpacked. */
    private static RelativeLayout downloadSong(AppHost host, File pack) {
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PluginUtils.deleteRecursively(pack);
        ShadowStatFs.registerStats(StorageUtils.getStorageRoot(), 100000, 100000, 100000);
        host.open(new Intent(host.app, PluginManagement.class));
        tapRow(host, 2);
        RelativeLayout song = FontManagement.itemViews.get("0301");
        song.performClick();
        for (int i = 0; i < 20 && ((PluginInfoData) song.getTag()).state != PluginState.CAN_USE; i++) {
            host.run(500);
        }
        return song;
    }

    /** A finger's tap on the middle of a row of the plugin screen (skin, video, fonts). */
    private static void tapRow(AppHost host, int index) {
        press(host, ((ViewGroup) host.view("plugin_manage_layout")).getChildAt(index), 0);
    }

    /** A finger put on the middle of a row, held for holdMillis and lifted. */
    private static void press(AppHost host, View row, int holdMillis) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        View window = host.top().getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(holdMillis);
        window.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.run(500);
    }
}
