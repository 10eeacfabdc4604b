/*
 * Runs each download message on the queue's download thread. It copies the request, its task and
 * the ICallBack from the message into the shared DownloadQueue fields, then calls downloadFile to
 * connect and writeResponseToFile to save one chunk, and finally reports the task through
 * notifyCallBack. The whole pass holds the queue's monitor, the same lock that downloadFile and
 * removePausedUrl take.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

class DownloadMessageHandler implements Handler.Callback {

    final DownloadQueue queue;

    DownloadMessageHandler(DownloadQueue downloadQueue) {
        this.queue = downloadQueue;
    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (queue) {
            Bundle bundle = msg.getData();
            NativeRequest requestObj = (NativeRequest) bundle.getSerializable("download");
            // Messages without a PlugInDownloadContent under "download" are dropped; returning
            // false, as every exit does, also lets the Handler's own handleMessage run.
            if (requestObj == null || !(requestObj instanceof PlugInDownloadContent)) {
                return false;
            }

            queue.currentRequest = (PlugInDownloadContent) requestObj;
            queue.downloadType = queue.currentRequest.getRequestMsgType();
            queue.downloadData = queue.currentRequest.getmDownloadData();
            // obj carries the ICallBack that processRequest or the chunk repost in
            // writeResponseToFile put on the message.
            queue.callBack = (ICallBack) msg.obj;
            queue.customSuffix = queue.currentRequest.getCustomSuffix();

            // A missing or empty size keeps totalLength from the previous pass.
            if (queue.downloadData.size != null && !"".equals(queue.downloadData.size)) {
                queue.totalLength = Long.parseLong(queue.downloadData.size);
            }
            queue.requestUrl = queue.downloadData.sendUrl;

            if (queue.downloadData.type != DownloadState.DOWNLOAD_STARTING.ordinal()) {
                queue.downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
            }

            /* Connecting With Server and get returnedStream */
            int downloadTimes = 1;

            // downloadTimes starts at 1, so any increment below ends the loop after one pass.
            while (downloadTimes < 2) {

                // Offline or in airplane mode the task is marked paused and still reported below.
                if (NetworkStateManager.getInstance(HttpUtils.getContext()).isAirplaneModeOn(HttpUtils.getContext())
                        || !NetworkStateManager.getInstance(HttpUtils.getContext()).isConnected()) {
                    queue.downloadData.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    break;
                }

                // A delete flagged before connecting ends the pass with no report.
                if (queue.removeDeletedUrl(queue.requestUrl)) {
                    return false;
                }

                // downloadFile also returns false when the local file already equals totalLength;
                // it has marked the task finished, and that state is reported after the loop.
                if (queue.requestUrl == null || !queue.downloadFile()) {
                    if (queue.removeDeletedUrl(queue.requestUrl)) {
                        return false;
                    }
                    downloadTimes++;
                    continue;
                }

                if (!queue.writeResponseToFile()) {
                    downloadTimes++;
                    try {
                        Thread.sleep(4 * 1000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // A successful write on a DOWNLOAD_DELETE task ends without a report; other types
                // fall through to notifyCallBack.
                if (queue.downloadType == DownloadType.DOWNLOAD_DELETE) {
                    return false;
                }
                break;
            }

            queue.currentRequest.setmDownloadData(queue.downloadData);
            queue.notifyCallBack(queue.currentRequest);

            return false;
        }
    }

}
