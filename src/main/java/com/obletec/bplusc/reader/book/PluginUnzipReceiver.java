/*
 * Broadcast receiver for completed plugin unzips. When the plugin id starts with "03", it reloads
 * fonts into the content view from a fixed font directory. If the settings panel already exists,
 * it then refreshes that panel's font availability from the reloaded list.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PluginUnzipReceiver extends BroadcastReceiver {
    final BookReader reader;

    PluginUnzipReceiver(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if ("PLUGIN_UNZIP_COMPLETED".equals(intentAction)) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            // A null plugin id, or one with any other prefix, is ignored.
            if (pluginId != null
                    && pluginId.startsWith("03")) {
                reader.mContentDisplayView.loadFonts("/sdcard/Reader_qljx/Fonts/");

                // settingView is built lazily by the bottom bar, so it may not exist yet.
                if (reader.settingView != null) {
                    reader.settingView
                            .updateFontAvailability(reader.mContentDisplayView.fontFiles);
                }
            }
        }
    }
}
