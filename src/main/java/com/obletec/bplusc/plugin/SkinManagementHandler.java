/*
 * Receives the skin activity's loader results, keyed by message.arg1. Result 0 stores the remote
 * plugin list, starts and clears any pending download, and then flags installed skins with newer
 * remote versions. Result 7071 opens an error dialog whose login callback resends the request.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Iterator;

class SkinManagementHandler
    extends Handler
{
    final SkinManagement skinManagement;
    
    SkinManagementHandler(final SkinManagement skinManagement) {
        this.skinManagement = skinManagement;
    }
    
    // Marks usable skins whose remote version differs as updatable
    private void refreshUpdateStates() {
        if (SkinManagement.itemViews != null) {
            for (final RelativeLayout relativeLayout : SkinManagement.itemViews.values()) {
                final PluginInfoData pluginInfoData = (PluginInfoData)relativeLayout.getTag();
                final Iterator<PluginInfoData> iterator = this.skinManagement.remotePluginList.iterator();
                while (iterator.hasNext()) {
                    final PluginInfoData remoteData = iterator.next();
                    // Only the first remote entry whose id starts with the local id is used; the
                    // break stops the scan even when the versions match.
                    if (remoteData.pluginId.startsWith(pluginInfoData.pluginId)) {
                        // Example: a local row with id "s1" and version "1.0" against a remote
                        // "s1x" with version "1.1" takes the remote URL and, if it was CAN_USE or
                        // USING, becomes CAN_UPDATE.
                        if (!remoteData.version.equals(pluginInfoData.version)) {
                            // The newer URL is copied for every state, so a later download fetches
                            // the remote version.
                            pluginInfoData.downloadUrl = remoteData.downloadUrl;
                            if ((pluginInfoData.state == PluginState.CAN_USE) || (pluginInfoData.state == PluginState.USING)) {
                                SkinManagement.updateItemStatus(relativeLayout, PluginState.CAN_UPDATE);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.arg1) {
            case 0: {
                this.skinManagement.remotePluginList = (ArrayList<PluginInfoData>)message.obj;
                if (this.skinManagement.pendingLayout != null) {
                    this.skinManagement.startDownload(this.skinManagement.pendingLayout);
                    // Clearing the pending row stops a later list message from starting the same
                    // download again.
                    this.skinManagement.pendingLayout = null;
                }
                this.refreshUpdateStates();
                break;
            }
            case 7071: {
                // A new error dialog is shown only when checkAndDismissDialogs returns false; the
                // code is passed on as the string "7071".
                if (!ErrorDialog.checkAndDismissDialogs(this.skinManagement)) {
                    new ErrorDialog(this.skinManagement).handleError(true, message.arg1 + "", new SkinLoginCallback(this));
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
