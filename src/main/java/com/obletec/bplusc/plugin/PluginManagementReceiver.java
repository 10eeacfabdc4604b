/*
 * Listens for broadcasts inside the app on behalf of a PluginManagement screen. A skin switch
 * re-applies that screen's theme. An unzip-completed broadcast whose plugin id tag equals "0202"
 * marks the screen's pluginItem as in use, shows the installed status text and sets its icon
 * again.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.renvilia.reader.qljx.R;

class PluginManagementReceiver extends BroadcastReceiver {

    final PluginManagement management;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The skin switch action is matched ignoring case, while the unzip action must match
        // exactly; SkinManagement.switchSkin sends this same skin switch action.
        if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(action)) {
            management.applyTheme();
        } else if ("PLUGIN_UNZIP_COMPLETED".equals(action)) {
            String tag = intent.getStringExtra("PLUGIN_ID_TAG");
            if (tag != null && tag.equals("0202")) {
                PluginInfoData pluginInfoData = (PluginInfoData)management.pluginItem.getTag();
                TextView textView = (TextView)management.pluginItem.findViewById(R.id.plugin_item_status);
                pluginInfoData.inUse = true;
                textView.setText(R.string.plug_in_manage_status_installed);
                
                ImageView imageView = (ImageView)management.pluginItem.findViewById(R.id.plugin_item_icon);
                imageView.setBackgroundResource(pluginInfoData.iconResId);
            }
        }
    }

    PluginManagementReceiver(PluginManagement host) {
        management = host;
    }
}
