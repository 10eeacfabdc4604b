/*
 * Handles the result of a download step from the queue. The Bundle's "download" entry supplies the
 * task, which becomes the service's pendingDownload, and the request type decides what is stored
 * and broadcast. Delete types remove the file, and for DOWNLOAD_DELETE also the database rows,
 * then return without a broadcast. Other types update the matching row, act on a DOWNLOAD_FINISH
 * state and broadcast the task. Every path returns true, so the Handler's own handleMessage is not
 * called.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;

class DownloadResultCallback implements Handler.Callback {
    final DownloadContentService service;

    DownloadResultCallback(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        Bundle bundle = new Bundle();
        downloadContent download = (downloadContent) msg.getData().getSerializable("download");
        this.service.pendingDownload = download.getmDownloadData();
        DownloadType type = download.getRequestMsgType();
        // The stored type is used as an index into DownloadState.values(), so a value outside the
        // enum's range makes the lookup throw.
        DownloadState downloadState = DownloadState.values()[this.service.pendingDownload.type];
        switch (type) {
            case DOWNLOAD_START:
            case DOWNLOAD_PLUGIN:
                bundle.putSerializable("downloadData", this.service.pendingDownload);
                break;
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_PLUGIN_PAUSE:
                bundle.putSerializable("downloadData", this.service.pendingDownload);
                break;
            case DOWNLOAD_DELETE:
                // The database rows are removed before the file, and no broadcast follows.
                this.service.database.deleteDownloadAndFascicles(this.service.pendingDownload.contentId, null, this.service.pendingDownload.id);
                HttpUtils.deleteFile(this.service.pendingDownload.path);
                Logger.error("sunyu_6", "downloadService delete local db and file, localPath is " + this.service.pendingDownload.path);
                Logger.error("sunyu_6", "downloadService delete local db and file, data id is " + this.service.pendingDownload.id);
                return true;
            case DOWNLOAD_UPDATE:
                bundle.putSerializable("downloadData", this.service.pendingDownload);
                break;
            case DOWNLOAD_START_FASCICLE:
                // Totals are refreshed before the fascicle task is broadcast.
                this.service.updateDownloadTotals();
                bundle.putSerializable("downloadData", this.service.pendingDownload);
                break;
            case DOWNLOAD_PLUGIN_DELETE: {
                HttpUtils.deleteFile(this.service.pendingDownload.path);
                return true;
            }
            default:
                break;
        }
        // DOWNLOAD_UPDATE writes nothing to the database; once finished, it only deletes
        // _update.cfg under external storage. Plugin start and pause skip the database write but
        // still get the finish handling.
        if (type != DownloadType.DOWNLOAD_UPDATE) {
            if (type != DownloadType.DOWNLOAD_PLUGIN && type != DownloadType.DOWNLOAD_PLUGIN_PAUSE) {
                if (type == DownloadType.DOWNLOAD_START_FASCICLE) {
                    // If a row matches contentId and chapterId, its id replaces the task's id so
                    // that the update hits that row. Fascicle tasks use the fascicle-aware update.
                    DownloadTask findData = this.service.database.queryDownloadByContentAndChapter(
                            this.service.pendingDownload.contentId, this.service.pendingDownload.chapterId);
                    if (findData != null) {
                        this.service.pendingDownload.id = findData.id;
                        Logger.error("sunyu_3", "update download fascicle ID");
                    }
                    this.service.database.updateDownloadWithFascicles(this.service.pendingDownload);
                } else {
                    DownloadTask findData = this.service.database.queryDownloadByContentAndChapter(
                            this.service.pendingDownload.contentId, this.service.pendingDownload.chapterId);
                    if (findData != null) {
                        this.service.pendingDownload.id = findData.id;
                    }
                    this.service.database.updateDownload(this.service.pendingDownload);
                }
            }
            if (downloadState == DownloadState.DOWNLOAD_FINISH) {
                Logger.error("sunyu_3", "download finish notify UI");
                this.service.showBookDownloadNotificationForCurrent(this.service.pendingDownload);
                // For contentType "5", a finished download also calls startDownload on the
                // service.
                if ("5".equalsIgnoreCase(this.service.pendingDownload.contentType)) {
                    Logger.debug("DownloadContentService", "is listeningbook");
                    this.service.startDownload();
                }
            }
        } else if (downloadState == DownloadState.DOWNLOAD_FINISH) {
            HttpUtils.deleteFile(StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/_update.cfg");
        }
        DownloadType targetType = type;
        // contentType "7" changes only the broadcast type, to DOWNLOAD_START_NEWSPAPER. Types that
        // reach the default branch broadcast an empty bundle.
        if ("7".equals(this.service.pendingDownload.contentType)) {
            targetType = DownloadType.DOWNLOAD_START_NEWSPAPER;
        }
        Logger.error("sunyu_8", "download status is " + this.service.pendingDownload.type + " download chapterName is " + this.service.pendingDownload.chapterName);
        this.service.sendDownloadBroadcast(bundle, targetType);
        return true;
    }
}
