/*
 * On any package install, re-applies the night skin when the night theme is on and the skin loads,
 * then broadcasts the skin switch and darkens the side bar if it exists.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;

class SkinPackageReceiver extends BroadcastReceiver {
    final LocalBookReader reader;

    SkinPackageReceiver(LocalBookReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every added package triggers the check, since the intent's package name is not examined.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
            if (ReaderPreferences.isNightTheme()
                    && SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
                ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
                reader.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
                // The side bar may not exist yet, and then only the skin and broadcast take
                // effect.
                if (reader.sideBar != null) {
                    reader.sideBar.setDarkTheme(ReaderPreferences.isNightTheme());
                }
            }
    }
}
