/*
 * Reacts to the system's package install and removal broadcasts by updating each skin list item
 * whose package name matches. An install marks the item usable and deletes its downloaded APK and
 * download config. A removal marks the item downloadable and deletes its local file. If the
 * removed package was the active skin, it switches back to the default skin held in
 * SkinManagement.pendingPlugin.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;

import java.util.Iterator;

class PackageChangeReceiver extends BroadcastReceiver {

    final SkinManagement activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        // Package broadcasts carry a data string of the form "package:<name>"; dropping the first
        // 8 characters, the length of "package:", leaves the bare package name.
        String packageName = intent.getDataString().substring(8);
        if (SkinManagement.itemViews != null) {
            Iterator iterator = SkinManagement.itemViews.values().iterator();
            while (iterator.hasNext()) {
                RelativeLayout layout = (RelativeLayout)iterator.next();
                PluginInfoData pluginData = (PluginInfoData)layout.getTag();
                if (packageName.equals(pluginData.packageName)) {
                    if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                         //安装完成，删除安装文件
                        SkinManagement.updateItemStatus(layout, PluginState.CAN_USE);
                        pluginData.progress = "0.0";
                        PluginUtils.deleteFile(pluginData.localPath);
                        HttpUtils.deleteConfig(pluginData.pluginId);
                    } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        pluginData.inUse = false;
                        SkinManagement.updateItemStatus(
                                layout,
                                PluginState.CAN_DOWNLOAD);
                        PluginUtils.deleteFile(pluginData.localPath);
                        
                        // The stored skin mode holds the package name of the active skin, as
                        // written by switchSkin, so a match means the active skin was just
                        // uninstalled.
                        if (packageName.equals(ReaderPreferences.getSkinMode())) {
                            activity.switchSkin(activity.pendingPlugin);
                        }
                    }
                }
            }
        }
    }
    
    PackageChangeReceiver(SkinManagement management) {
        activity = management;
    }
}
