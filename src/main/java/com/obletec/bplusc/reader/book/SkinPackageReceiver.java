/*
 * Receives package install and removal broadcasts to keep the night skin in step. On install, if
 * the night theme is preferred and the night skin loads, it saves the skin mode and broadcasts a
 * skin switch. It then updates the chapter list's night mode when the list exists. On removal, if
 * the night skin can no longer be loaded, it broadcasts a skin switch and turns the chapter list's
 * night mode off.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;

class SkinPackageReceiver extends BroadcastReceiver {
    final BookReader reader;

    SkinPackageReceiver(BookReader sPackageReceiver) {
        reader = sPackageReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The skin load is attempted only for installs while the night theme is preferred, because
        // of the short-circuit.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && ReaderPreferences.isNightTheme()) {
            boolean result = SkinManager.loadSkin("com.renvilia.reader.skin.night");
            if (result) {
                ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
                reader.mAppContext.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
                if (reader.mChapterListView != null) {
                    reader.mChapterListView.setNightMode(ReaderPreferences.isNightTheme());
                }
            }
        }

        // Checked separately from the install branch; loadSkin runs here only after the action
        // matches removal, and a successful load means the night skin is still available.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && !SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
            reader.mAppContext.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
            if (reader.mChapterListView != null) {
                reader.mChapterListView.setNightMode(false);
            }
        }
    }
}
