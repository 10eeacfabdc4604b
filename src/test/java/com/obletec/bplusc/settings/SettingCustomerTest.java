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

/** Account job 6: a setting changes what the code reads, and "restore defaults" puts it back. */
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
}
