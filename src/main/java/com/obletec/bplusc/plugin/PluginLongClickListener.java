/*
 * Handles a long press on a skin list item by offering to remove download data or by uninstalling.
 * For items that are downloading, paused, ready to install or installing, the view is saved in
 * SkinManagement.pendingLayout and a DeletePluginDialogFragment is shown. For installed skins the
 * system uninstall screen opens instead. The default skin row never gets this listener.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

class PluginLongClickListener implements View.OnLongClickListener {

    final SkinManagement activity;

    @Override
    public boolean onLongClick(View view) {
        PluginInfoData pluginData = (PluginInfoData)view.getTag();
        
        if (pluginData != null) {
            switch (pluginData.state) {
            case DOWNLOADING:
                // pendingLayout is read later by SkinManagement.onOperationResult, which cancels
                // the download, deletes the local file and resets this row to CAN_DOWNLOAD.
                activity.pendingLayout = (RelativeLayout)view;
                DeletePluginDialogFragment deleteDownloadData = new DeletePluginDialogFragment(1);
                deleteDownloadData.show(activity.getSupportFragmentManager(), "dialog");
                break;
                            
            case CAN_INSTALL:
                activity.pendingLayout = (RelativeLayout)view;
                DeletePluginDialogFragment deleteWholeData = new DeletePluginDialogFragment(1);
                deleteWholeData.show(activity.getSupportFragmentManager(), "dialog");
                break;
                
            case INSTALLING:
                activity.pendingLayout = (RelativeLayout)view;
                DeletePluginDialogFragment deleteDownloadData2 = new DeletePluginDialogFragment(1);
                deleteDownloadData2.show(activity.getSupportFragmentManager(), "dialog");
                break;
                
            case CAN_USE:
            case CAN_UPDATE:
            case USING:
                
                // The item's state is not changed here; the PACKAGE_REMOVED broadcast that follows
                // an uninstall is handled by PackageChangeReceiver.
                PluginUtils.uninstallPackage(activity, pluginData.packageName);
                
                break;

            case PAUSE:
                activity.pendingLayout = (RelativeLayout)view;
                DeletePluginDialogFragment deleteDownloadData3 = new DeletePluginDialogFragment(1);
                deleteDownloadData3.show(activity.getSupportFragmentManager(), "dialog");
                
                break;
            default:
                break;
            }
        }
        
        // Returning false leaves the long press unconsumed.
        return false;
    }
    
    PluginLongClickListener(SkinManagement pluginManagement) {
        activity = pluginManagement;
    }
}
