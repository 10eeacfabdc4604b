package com.obletec.bplusc.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderPreferencesTest {

    @Test
    public void settingsSurviveARestartAndTheAccountIsNotStoredInClear() {
        Context app = RuntimeEnvironment.getApplication();
        ReaderPreferences.load2(app);
        ReaderPreferences.setFontSize(26);
        ReaderPreferences.setNightTheme(true);
        ReaderPreferences.setWlanFirst(true);
        ReaderPreferences.setAccountNumber("13800138000");
        ReaderPreferences.commit();

        // a restart loads the same file again
        ReaderPreferences.load2(app);
        assertEquals(26, ReaderPreferences.getFontSize());
        assertTrue(ReaderPreferences.isNightTheme());
        assertTrue(ReaderPreferences.isWlanFirst());
        assertEquals("13800138000", ReaderPreferences.getAccountNumber());

        SharedPreferences raw = app.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
        assertFalse(raw.getAll().toString().contains("13800138000"));
    }
}
