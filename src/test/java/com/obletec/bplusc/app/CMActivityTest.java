package com.obletec.bplusc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
