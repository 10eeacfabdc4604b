/*
 * Turns download progress messages for plugins into updates on the skin list. Each message carries
 * a DownloadTask and the request that started it, stored under fixed Bundle keys. A delete reply
 * clears the stored download config. Any other reply copies the sizes and path into the matching
 * item's PluginInfoData and moves the item's shown state through SkinManagement.updateItemStatus.
 * Items are found through the static SkinManagement.itemViews map, so these updates reach the
 * screen only while that map exists.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;

final class DownloadMessageCallback implements Handler.Callback {
    
    /**
     * 处理下载过程中的进度回调和状态更新
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only the delete branch sets this to true; every other path reports the message to the
        // Handler as not handled.
        boolean handled = false;
        // 处理下载过程回调消息
        Bundle b = msg.getData();
        DownloadTask downloadTask = (DownloadTask) b.getSerializable("plugin_down_data");
        // Both casts expect the sender to have put these Serializable types under the keys
        // "plugin_down_data" and "download".
        downloadContent receivedData = (downloadContent) b.getSerializable("download");
        
        if (receivedData.getRequestMsgType() == DownloadType.DOWNLOAD_PLUGIN_DELETE) {
            // 清除下载配置信息
            HttpUtils.deleteConfig(downloadTask.contentId);
            handled = true;
            
        } else {
            // Type 3 is the code the switch below treats as download success, so the finish
            // notification is posted even when no list item is on screen.
            if (downloadTask.type == 3) {
                // 显示下载完成通知消息
                RecentlyReadNotifications.showDownloadNotification(HttpUtils.getContext(), 
                        downloadTask, DownloadState.DOWNLOAD_FINISH.ordinal() , 
                        NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
            }

            // The map is null before SkinManagement.onCreate and after onDestroy, so progress for
            // a closed screen changes no view.
            if (SkinManagement.itemViews == null) {
                handled = false;
            } else {
                RelativeLayout layout = (RelativeLayout) SkinManagement.itemViews.get(downloadTask.contentId);
                if (layout == null) {
                    handled = false;
                } else {
                    PluginInfoData pluginInfoData = (PluginInfoData)layout.getTag();
                    // filePath receives the total size, which updateItemStatus parses as the
                    // denominator of the percentage; progress holds the bytes received so far.
                    pluginInfoData.progress = String.valueOf(downloadTask.downloadSize);
                    pluginInfoData.filePath = downloadTask.size;
                    pluginInfoData.localPath = downloadTask.path;
                    switch (downloadTask.type) {
                    case 0:
                        // 下载开始
                        SkinManagement.updateItemStatus(layout, PluginState.DOWNLOADING);
                        break;
                    case 1:
                        // For code 1, an item the user has already reset to CAN_DOWNLOAD, for
                        // example by deleting its download, is not put back into PAUSE.
                        if (pluginInfoData.state != PluginState.CAN_DOWNLOAD) {
                            SkinManagement.updateItemStatus(layout, PluginState.PAUSE);
                        }
                        break;
                    case 3:
                        // 下载成功
                        SkinManagement.updateItemStatus(layout, PluginState.CAN_INSTALL);
                        break;
                    case 4:
                        // 下载暂停
                        SkinManagement.updateItemStatus(layout, PluginState.PAUSE);
                        break;
                    default:
                        break;
                    }
                    handled = false;
                }
            }
        }
        
        return handled;
    }
}
