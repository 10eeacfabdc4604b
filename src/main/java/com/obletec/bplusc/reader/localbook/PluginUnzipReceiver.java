/*
 * Reloads the reader's fonts when a plugin finishes unzipping, and passes the new font list to the
 * settings view if one exists.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PluginUnzipReceiver extends BroadcastReceiver {
    final LocalBookReader reader;

    PluginUnzipReceiver(LocalBookReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, a missing plugin id, or an id with another prefix are ignored.
        if ("PLUGIN_UNZIP_COMPLETED".equals(intent.getAction())) {
            String pid = intent.getStringExtra("PLUGIN_ID_TAG");
            // Font plugins have ids starting with "03"
            if (pid != null && pid.startsWith("03")) {
                reader.contentView.loadFonts("/sdcard/Reader_qljx/Fonts/");
                // The settings view is built only on first use, so it may still be null here; it
                // then gets the font list when first opened.
                if (reader.settingView != null) {
                    reader.settingView.updateFontAvailability(reader.contentView.fontFiles);
                }
            }
        }
    }
}
