/*
 * Turns a tap on a skin list item into the next step of that item's life, based on the PluginState
 * stored in the view's PluginInfoData tag. Download and resume taps first check storage and
 * network. An install tap hands an APK path to SkinManagement.installPlugin. A usable skin is
 * applied with switchSkin, and a tap during a download pauses it. Unless the method returns early,
 * the new state is then drawn with SkinManagement.updateItemStatus.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

class PluginClickListener implements View.OnClickListener {

    final SkinManagement activity;
    
    @Override
    public void onClick(View view) {
        PluginInfoData data = (PluginInfoData)view.getTag();
        
        if (data != null) {
            switch (data.state) {
            case CAN_DOWNLOAD:
            case CAN_UPDATE:
                // Both a fresh download and an update need external storage; without it the user
                // gets a toast and the state stays unchanged.
                if (!StorageUtils.isSdcardMounted()) {
                    Toast.makeText(activity, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
                    return;
                }
                
                //检查网络连接，如无网络，提示用户先进行网络连接
                if (!NetworkStateManager.getInstance(activity).isConnected()) {
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                
                data.state = PluginState.DOWNLOADING;
                
                // Download URLs come from the remote plugin list; if that list is not loaded yet,
                // the view is kept in pendingLayout and the list is requested instead.
                if (activity.remotePluginList != null) {
                    activity.startDownload((RelativeLayout) view);
                    
                } else {
                    activity.pendingLayout = (RelativeLayout)view;
                    activity.loadPluginList();
                }
                break;
            case CAN_INSTALL:
                if (data.localPath != null) {
                    activity.installPlugin(data.localPath, (RelativeLayout)view);
                    
                } else if (data.downloadUrl != null) {
                    // With no recorded path, the APK location is rebuilt from a hash of the
                    // download URL in a fixed directory; with neither a path nor a URL nothing can
                    // be installed, so the item falls back to CAN_DOWNLOAD.
                    data.localPath = "/sdcard/Reader_qljx/Books/" + HttpUtils.hashString(data.downloadUrl) + ".apk";
                    activity.installPlugin(data.localPath, (RelativeLayout)view);
                    
                } else {
                    SkinManagement.updateItemStatus((RelativeLayout) view, PluginState.CAN_DOWNLOAD);
                    return;
                }
                
                break;
            case CAN_USE:
                data.state = PluginState.USING;
                activity.switchSkin(data);
                // Returns without the final status update because switchSkin already redraws every
                // row, this one included as USING.
                return;
                
            case DOWNLOADING:
                data.state = PluginState.PAUSE;
                activity.pauseDownload((RelativeLayout) view);
                
                break;
                
            case PAUSE:
                //检查网络连接，如无网络，提示用户先进行网络连接
                if (!NetworkStateManager.getInstance(activity).isConnected()) {
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                
                data.state = PluginState.DOWNLOADING;
                activity.startDownload((RelativeLayout) view);
                
                break;
            default:
                break;
            }
            SkinManagement.updateItemStatus((RelativeLayout) view, data.state);
        }
    }
    
    PluginClickListener(SkinManagement pluginManagement) {
        activity = pluginManagement;
    }
}
