package com.obletec.bplusc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.obletec.bplusc.AppHost;

import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.MediaShelf;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CMActivityTest {

    @Test
    public void screensGetTheTitleBarFollowTheSkinAndCloseTogether() {
        Application app = RuntimeEnvironment.getApplication();
        // the launcher records the process; a screen resumed in another process closes them all
        ReaderPreferences.load2(app);
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.commit();
        CMActivity first = Robolectric.buildActivity(HelpAbout.class).setup().get();
        CMActivity second = Robolectric.buildActivity(HelpAbout.class).setup().get();

        // the title bar: its back button closes the screen
        assertNotNull(second.mTitleTextView);
        second.mTitleButton.performClick();
        assertTrue(second.isFinishing());

        // a skin switch refreshes the views a screen registered
        final int[] refreshed = new int[1];
        first.registerSkinView(new UiResourceUpdatable() {
            public void updateUIResource() {
                refreshed[0]++;
            }
        });
        app.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshed[0]);

        // closing the app closes every open screen
        assertFalse(first.isFinishing());
        CMActivity.popAllActivity();
        assertTrue(first.isFinishing());
    }

    @Test
    public void aReaderShowsItsOwnBrightnessAndTimeoutAndLeavingItRestoresThePhones() throws Exception {
        AppHost host = new AppHost();
        ContentResolver settings = host.app.getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        ReaderPreferences.load2(host.app);
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.setNight(204);
        ReaderPreferences.setScreenOffTimeout(300000);
        ReaderPreferences.commit();
        MediaShelf.downloaded("m1", "m1", "3", MediaShelf.file("weekly.mag", "Contents", "Cover story"));

        ActivityController<MagazineReader> reader = Robolectric.buildActivity(MagazineReader.class,
                new Intent(host.app, MagazineReader.class).putExtra("CONTENT_ID_TAG", "m1")).setup();
        assertEquals(0.8f, reader.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(300000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));

        // (the brightness changed while reading)
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 30);
        reader.pause();
        assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
