/*
 * Processes a download request stored in the message Bundle under "download_req". It looks in the
 * database for a record with the same content and chapter, then records or merges the task and
 * updates the notification. It then hands the request to HttpDownloadQueue along with the
 * service's workHandler. If a finished download's file is still on disk, it instead broadcasts
 * DOWNLOAD_START with the stored record and queues nothing. Every path returns false, so the
 * Handler's own handleMessage still runs.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.util.List;

class DownloadRequestCallback implements Handler.Callback {
    final DownloadContentService service;

    DownloadRequestCallback(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(final Message msg) {

        // A missing extra yields null, which ends handling before any database work.
        downloadContent download = (downloadContent) msg.getData().getSerializable("download_req");
        if (download == null || !(download instanceof downloadContent)) {
            return false;
        }
        DownloadTask downloadData = download.getmDownloadData();
        DownloadType requestType = download.getRequestMsgType();

        // Stays null for update, pause-all and start-fascicle requests because they skip the
        // lookup; DOWNLOAD_START reads null as "no row yet" and inserts one.
        DownloadTask hasDownloadData = null;
        if (requestType != DownloadType.DOWNLOAD_UPDATE && requestType != DownloadType.DOWNLOAD_ALL_PAUSE
                && requestType != DownloadType.DOWNLOAD_START_FASCICLE) {
            hasDownloadData = this.service.database
                    .queryDownloadByContentAndChapter(downloadData.contentId, downloadData.chapterId);
            if (hasDownloadData != null) {
                String path = hasDownloadData.path;
                // A record counts as already downloaded only when its path is set, the file exists
                // and its state is DOWNLOAD_FINISH. Any other stored record falls through, and
                // DOWNLOAD_START then skips the insert and broadcast.
                if (path != null && new File(path).exists() && hasDownloadData.type == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("downloadData", hasDownloadData);
                    this.service.sendDownloadBroadcast(bundle, DownloadType.DOWNLOAD_START);
                    return false;
                }
            }
        }

        switch (download.getRequestMsgType()) {
            case DOWNLOAD_START:
                downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                if (hasDownloadData == null) {
                    // Only this insert path adds db_type 1 to the broadcast bundle.
                    this.service.database.insertDownload(downloadData);
                    Bundle bundle = new Bundle();
                    bundle.putInt("db_type", 1);
                    bundle.putSerializable("downloadData", downloadData);
                    Logger.error("sunyu_8", "insert DB and start downloadContent ! " +
                            "download status is " + downloadData.type + " chapterName is " + downloadData.chapterName);
                    this.service.sendDownloadBroadcast(bundle, DownloadType.DOWNLOAD_START);
                }
                this.service.showBookDownloadNotificationForCurrent(downloadData);
                break;
            case DOWNLOAD_PAUSE:
                this.service.showBookDownloadNotificationForCurrent(downloadData);
                break;
            case DOWNLOAD_START_FASCICLE:
                // An existing fascicle task is extended: each page chapter whose cdnUrl matches no
                // stored chapter is inserted and appended to the stored list, and the stored task
                // then replaces the request's data. Example: page URLs A, B, C against stored A, C
                // insert only B, so repeating the request adds nothing twice.
                DownloadTask taskFascicle = this.service.database.queryDownloadWithFascicles(downloadData.contentId);
                if (taskFascicle != null) {
                    List<BookDownloadTask> listInpage = downloadData.chapters;
                    List<BookDownloadTask> listInDB = taskFascicle.chapters;
                    String taskTitle = "";
                    String taskCdnUrl = "";
                    for (BookDownloadTask downloadTask2 : listInpage) {
                        taskTitle = downloadTask2.title;
                        taskCdnUrl = downloadTask2.cdnUrl;
                        boolean foundFlag = false;
                        for (BookDownloadTask downloadTask3 : listInDB) {
                            if (downloadTask3.cdnUrl.equals(taskCdnUrl)) {
                                foundFlag = true;
                            }
                        }
                        if (!foundFlag) {
                            this.service.database.insertFascicle(downloadTask2);
                            listInDB.add(downloadTask2);
                        }
                    }
                    download.setmDownloadData(taskFascicle);
                } else {
                    // With no stored task, sendUrl comes from getFirstChapterId, and the row id
                    // returned by insertDownloadWithFascicles is narrowed to int and kept on the
                    // task.
                    long type = 0;
                    downloadData.sendUrl = this.service.getFirstChapterId(downloadData);
                    type = this.service.database.insertDownloadWithFascicles(downloadData);
                    downloadData.id = (int) type;
                    download.setmDownloadData(downloadData);
                }
                downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                this.service.showBookDownloadNotificationForCurrent(downloadData);
                break;
            default:
                break;
        }
        // Every request that is not a finished duplicate reaches the queue, including pause and
        // types handled only by the default branch.
        HttpDownloadQueue.getInstance().handleRequest(download, this.service.workHandler);
        return false;
    }
}
