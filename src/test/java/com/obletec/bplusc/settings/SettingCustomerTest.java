package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** A setting changes what the code reads, and "restore defaults" puts it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingCustomerTest {

    @Test
    public void wlanFirstTogglesAndRestoreDefaultsResetsIt() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, SettingCustomer.class));
        boolean before = ReaderPreferences.isWlanFirst();
        host.tap("setting_wlan_first_on");
        assertEquals(!before, ReaderPreferences.isWlanFirst());
        ReaderPreferences.setWlanFirst(true);
        ReaderPreferences.setFontSize(30);

        host.tap("default_Setting");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.button_ok).performClick();
        host.run(500);
        assertFalse(confirm.isShowing());
        assertFalse(ReaderPreferences.isWlanFirst());
        assertTrue(ReaderPreferences.getFontSize() == 21 || ReaderPreferences.getFontSize() == 22);
    }

    /** Each item of a signed-in user's settings changes what the code reads; leaving saves them. */
    @Test
    public void eachItemChangesWhatTheCodeReadsAndLeavingAppliesThem() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        host.signIn("reader01", "secret7");
        // the sign-in's payment-number reminder comes up over the shelf: later
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ReaderPreferences.setMemoryAlwaysSetting(false);
        ReaderPreferences.setStorePosition("phone");
        ReaderPreferences.commit();
        java.io.File cache = new java.io.File(host.app.getCacheDir(), "webviewCacheChromium");
        cache.mkdirs();
        new java.io.File(cache, "page").createNewFile();
        SettingCustomer settings = (SettingCustomer) host.open(new Intent(host.app, SettingCustomer.class));
        boolean notify = ReaderPreferences.isAsynchronousNotify();
        boolean offline = ReaderPreferences.isOfflineDownloadSetting();
        boolean play = ReaderPreferences.isListeningBookContinuePlay();
        boolean night = ReaderPreferences.isReaderMode();

        host.tap("asynchronous_notify_on");
        host.tap("offline_download_on");
        host.tap("continueplay_on");
        host.tap("memory_resident_status_on");
        assertEquals(!notify, ReaderPreferences.isAsynchronousNotify());
        assertEquals(!offline, ReaderPreferences.isOfflineDownloadSetting());
        assertEquals(!play, ReaderPreferences.isListeningBookContinuePlay());
        assertTrue(ReaderPreferences.isMemoryAlwaysSetting());

        host.tap("clear_webview_cache_layout");
        assertFalse(cache.exists());
        assertEquals(host.app.getString(R.string.settingpref_delete_cache_success),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.tap("sdMode");
        assertEquals("sdcard", ReaderPreferences.getStorePosition());
        assertEquals(host.app.getString(R.string.settings_store_position_sdcard),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the update notice mode goes to the portal for the signed-in user
        ((android.widget.Spinner) host.view("reserve_update_time_spinner")).setSelection(1);
        for (int i = 0; i < 40 && PortalServer.lastReceived("modifyUserInfo") == null; i++) {
            host.run(250);
        }
        assertEquals(host.app.getString(R.string.settingpref_reserve_instant), host.text("reserve_update_time"));
        PortalServer.Received modify = PortalServer.lastReceived("modifyUserInfo");
        assertTrue(modify.body, modify.body.contains("UpdateType") && modify.body.contains(">2<"));
        // screen timeout and plugins, reached by scrolling the list, are tapped where they are shown
        host.tapShown("screen_off_timeout_tip");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        host.run(200);
        assertEquals(30000, android.provider.Settings.System.getInt(host.app.getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT));
        host.tapShown("plugin_layout");
        assertEquals(com.obletec.bplusc.plugin.PluginManagement.class, host.top().getClass());
        host.back();

        // brightness and night reading, from their dialog
        host.tap("screen_light_Setting");
        Dialog light = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) light.findViewById(R.id.readermodeseekbar)).setProgress(10);
        assertTrue(settings.getWindow().getAttributes().screenBrightness > 0);
        light.findViewById(R.id.nightmode).performClick();
        light.findViewById(R.id.button_ok).performClick();
        assertEquals(!night, ReaderPreferences.isReaderMode());
        assertEquals(Math.round(settings.getWindow().getAttributes().screenBrightness * 255 / 225f * 255),
                ReaderPreferences.getNight(), 2);

        // leaving saves: the resident service starts
        host.back();
        assertTrue(host.services().contains("com.obletec.bplusc.memoryresident.ReaderResidentMemoryService"));
    }

    /** The version screens, opened by their intents: a type's row opens its server values. */
    @Test
    public void versionTypeRowOpensItsServerValues() {
        AppHost host = new AppHost();
        host.startToShelf();
        android.content.ContentValues test = new android.content.ContentValues();
        test.put("type", 1);
        test.put("address", "http://10.0.0.2/portal");
        SettingVersionContent.versionList = new java.util.ArrayList<>(java.util.List.of(test, test));
        host.open(new Intent(host.app, OptionVersionType.class));
        android.widget.ListView types = (android.widget.ListView) host.view("version_list");
        assertEquals("Test version", ((android.widget.TextView) types.getChildAt(1).findViewById(R.id.version_type)).getText());
        types.performItemClick(types.getChildAt(1), 1, 0);
        host.run(500);
        assertEquals(SettingVersionContent.class, host.top().getClass());
        android.widget.ListView values = (android.widget.ListView) host.view("version_list");
        assertEquals("http://10.0.0.2/portal", ((android.widget.TextView) values.getChildAt(1).findViewById(R.id.content_message)).getText());
    }
}
