/*
 * Reacts to a broadcast only when the database holds download rows whose type is not '3'. Without
 * Wi-Fi, or with the offline-download setting off, a DOWNLOAD_ALL_PAUSE presenter pauses
 * everything. On Wi-Fi with the setting on, paused tasks are resumed directly when the remind
 * preference is set. Otherwise the OfflineDownloadAlert activity is opened. All presenters post
 * back through the service's workHandler.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;

import java.util.List;

class NetworkChangeReceiver extends BroadcastReceiver {
    final DownloadContentService service;

    NetworkChangeReceiver(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<DownloadTask> result =
                this.service.database.queryDownloadList("type <> '3'", null, null, false);
        // With no such rows the broadcast is ignored, and connectivity is not even queried.
        if (result != null && result.size() > 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Preferences are reloaded from the context before the two flags are read, so each
                // broadcast sees the stored settings.
                ReaderPreferences.load2(context);
                if (!ReaderPreferences.isOfflineDownloadSetting()) {
                    new DownloadContentPresenter(this.service, this.service.workHandler,
                            DownloadType.DOWNLOAD_ALL_PAUSE).sendRequestWithParams((Bundle) null);
                } else if (ReaderPreferences.isOfflineDownloadRemind()) {
                    Logger.error("sunyu_3", "into offline receive");
                    DownloadContentPresenter downloadContent =
                            new DownloadContentPresenter(this.service, this.service.workHandler
                                    , DownloadType.DOWNLOAD_START);

                    // A second query lists the candidate tasks. Only tasks in DOWNLOAD_PAUSE state
                    // get a DOWNLOAD_START request, each in its own bundle under "downloadData",
                    // all sent through the one presenter.
                    List<DownloadTask> downloadTasks = this.service.database.queryDownloadList("type<> 3", null, null, false);
                    for (DownloadTask task : downloadTasks) {
                        Bundle data = new Bundle();
                        data.putSerializable("downloadData", task);
                        if (task.type == DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                            downloadContent.sendRequestWithParams(data);
                        }
                    }
                } else {
                    Intent intent2 = new Intent(context, OfflineDownloadAlert.class);
                    // The new-task flag is needed because the activity is started from a service
                    // context rather than from an activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.service.startActivity(intent2);
                }
            } else {
                new DownloadContentPresenter(this.service, this.service.workHandler, DownloadType.DOWNLOAD_ALL_PAUSE).sendRequestWithParams((Bundle) null);
            }
        }
    }
}
