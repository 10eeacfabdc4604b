/*
 * Android service that prepares content downloads on background threads. onCreate starts a worker
 * looper whose messages go to workCallback and a second looper that takes incoming requests
 * through contentCallback. It also opens the download database, registers a receiver for
 * OFFLINE_DOWNLOAD_BROADCAST and builds a chapter-info presenter that reports to presenterHandler.
 * onStartCommand forwards each intent's "download" extra to the request looper. startDownload
 * copies pendingDownload into currentDownload and asks the presenter for its chapter, and
 * handleChapterResponse writes the parsed ids into that task's desc and saves it. The package's
 * callback classes reach this state through the fields and the static accessors.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.parser.ChapterInfoManager;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;
import com.obletec.bplusc.util.Logger;

import java.io.Serializable;
import java.util.List;

public class DownloadContentService extends Service {
    private final String logTag;
    private HandlerThread workThread;
    private Looper workLooper;
    /**
     * Bound to the "DownloadService" thread by startWorkThread, so messages posted here run
     * workCallback off the main thread.
     */
    Handler workHandler;
    DownloadDatabase database;
    /**
     * Last parsed chapter reply; null until handleChapterResponse parses one, and null again when
     * the parser returns null.
     */
    protected ChapterInfo2 chapterResponse;
    /**
     * Copy of pendingDownload made by startDownload; handleChapterResponse writes its desc and
     * saves it, so it must be set before a chapter reply arrives.
     */
    DownloadTask currentDownload;
    Handler contentHandler;
    Handler.Callback contentCallback;
    /**
     * Last "download" extra read by onStartCommand; it is also queued to contentHandler under
     * "download_req".
     */
    Serializable downloadRequest;
    /**
     * Task waiting to start: startDownload does nothing while it is null, and updateDownloadTotals
     * iterates its chapters.
     */
    DownloadTask pendingDownload;
    Handler.Callback workCallback;
    private ChapterInfoPresenter presenter;
    private Handler presenterHandler;
    private BroadcastReceiver offlineReceiver;

    public DownloadContentService() {
        this.logTag = "DownloadContentService";
        this.chapterResponse = null;
        this.contentCallback = new DownloadRequestCallback(this);
        this.pendingDownload = null;
        this.workCallback = new DownloadResultCallback(this);
        this.presenterHandler = new ChapterInfoHandler(this);
        this.offlineReceiver = new NetworkChangeReceiver(this);
    }

    /**
     * Returns the subId of the first chapter entry, or null when chapters is null or empty;
     * entries are cast to BookDownloadTask, so any other type throws ClassCastException.
     */
    String getFirstChapterId(DownloadTask download) {
        List downloads = download.chapters;
        String id = null;
        if (downloads != null && downloads.size() > 0) {
            id = ((BookDownloadTask) downloads.get(0)).subId;
        }
        return id;
    }

    /**
     * getLooper waits until the started thread has prepared its looper, so workHandler is bound to
     * the new thread; this must run before anything posts to workHandler.
     */
    private void startWorkThread() {
        this.workThread = new HandlerThread("DownloadService");
        this.workThread.start();
        this.workLooper = this.workThread.getLooper();
        this.workHandler = new Handler(this.workLooper, this.workCallback);
    }

    /**
     * Types not listed fall back to CLIENT_DOWNLOAD_BROADCAST, and the four plugin types share
     * CLIENT_DOWNLOAD_PLUGIN. Nothing is sent when bundle is null, so an intent is built but never
     * broadcast in that case.
     */
    final void sendDownloadBroadcast(final Bundle bundle,
            final DownloadType type) {
        Intent broadcast = null;
        switch (type) {
            case DOWNLOAD_UPDATE:
                broadcast = new Intent("CLIENT_UPDATE_BROADCAST");
                break;
            case DOWNLOAD_START_FASCICLE:
                broadcast = new Intent("CLIENT_DOWNLOAD_BROADCAST");
                break;
            case DOWNLOAD_START_NEWSPAPER:
                broadcast = new Intent("CLIENT_DOWNLOAD_NEWSPAPER_BROADCAST");
                break;
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_DELETE:
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
                broadcast = new Intent("CLIENT_DOWNLOAD_PLUGIN");
                break;
            default:
                broadcast = new Intent("CLIENT_DOWNLOAD_BROADCAST");
        }
        if (bundle != null) {
            broadcast.putExtras(bundle);
            this.sendBroadcast(broadcast);
        }
    }

    // Accessor for the callbacks of this package.
    static boolean callHandleChapterResponse(DownloadContentService service,
            Object message) {
        return service.handleChapterResponse(message);
    }

    /**
     * Returns true in every case, parse failure included, so the message always counts as handled.
     * On success desc becomes the contentId, then "||", then volume, chapter, catalog and fascicle
     * ids joined by commas, e.g. "c1||v2,ch3,ca4,f5", and currentDownload is written to the
     * database.
     */
    private boolean handleChapterResponse(final Object message) {
        try {
            this.chapterResponse = ChapterInfoManager.getInstance()
                    .parseChapterResponse((XmlDocument) message);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (this.chapterResponse == null) {
            Logger.debug("DownloadContentService", "chapter response is null");
        } else {
            String volumeId = this.chapterResponse.getVolumeId();
            String chapterId = this.chapterResponse.getChapterId();
            String catalogId = this.chapterResponse.getCatalogId();
            String fascicleId = this.chapterResponse.getFascicleId();
            String fullDes = this.chapterResponse.getContentId() + "||"
                    + volumeId + "," + chapterId + "," + catalogId + ","
                    + fascicleId;
            Logger.debug("DownloadContentService", "fullDes: " + fullDes);
            this.currentDownload.desc = fullDes;
            this.database.updateDownload(this.currentDownload);
        }
        return true;
    }

    // Accessor for the callbacks of this package.
    static String callGetFirstChapterId(DownloadContentService service,
            DownloadTask download) {
        return service.getFirstChapterId(download);
    }

    /**
     * Clones pendingDownload so later edits to currentDownload, such as its desc, leave the
     * pending task unchanged. The chapter request carries only contentId and chapterId.
     */
    final void startDownload() {
        if (this.pendingDownload != null) {
            try {
                currentDownload = (DownloadTask) pendingDownload.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("contentId", currentDownload.contentId);
            bundle.putString("chapterId", currentDownload.chapterId);
            presenter.sendRequestWithParams(bundle);
        }
    }

    final void showBookDownloadNotificationForCurrent(
            final DownloadTask downloadBook) {
        RecentlyReadNotifications.showBookDownloadNotification(
                getApplicationContext(), downloadBook, downloadBook.type,
                NotificationType.NOTIFICATION_DOWNLOAD);
    }

    /**
     * Sums each chapter's priority into downloadSize and each non-empty dir, parsed as a long,
     * into size. For two chapters with priority 100 and 200 and dir "10" and "", downloadSize
     * becomes 300 and size becomes "10". A non-numeric dir throws NumberFormatException, and
     * totals past int range wrap on the cast.
     */
    final void updateDownloadTotals() {
        long totalSize = 0;
        long totalBlend = 0;
        for (BookDownloadTask bd : (List<BookDownloadTask>) pendingDownload.chapters) {
            totalSize += bd.priority;
            if (bd.dir != null && !"".equals(bd.dir)) {
                totalBlend += Long.parseLong(bd.dir);
            }
        }
        pendingDownload.downloadSize = (int) totalSize;
        pendingDownload.size = String.valueOf(totalBlend);
    }

    /**
     * No binding is offered; clients reach the service only through startService intents.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * The work thread and database are set up first, and contentHandler exists before any
     * onStartCommand can post to it. Errors from registering the receiver are swallowed.
     */
    @Override
    public void onCreate() {
        this.startWorkThread();
        this.database = new DownloadDatabase(this);

        IntentFilter offlineFilter = new IntentFilter(
                "OFFLINE_DOWNLOAD_BROADCAST");
        try {
            registerReceiver(offlineReceiver, offlineFilter);
        } catch (final Exception e) {
        }

        // A separate thread at priority 10 runs contentCallback for the requests queued by
        // onStartCommand.
        HandlerThread thread = new HandlerThread("DOWNLOAD_SERVICE_THREAD", 10);
        thread.start();
        contentHandler = new Handler(thread.getLooper(),
                contentCallback);

        presenter = new ChapterInfoPresenter(this, presenterHandler);

        super.onCreate();
    }

    /**
     * Quitting both loopers ends their threads, and messages still queued are dropped. Errors from
     * unregistering, for example when registration had failed, are swallowed.
     */
    @Override
    public void onDestroy() {
        DownloadDatabase.closeDatabase();
        workThread.quit();
        contentHandler.getLooper().quit();
        try {
            unregisterReceiver(offlineReceiver);
        } catch (final Exception e) {
        }
        super.onDestroy();
    }

    /**
     * An intent that is null or has no "download" extra gets only the default handling. Otherwise
     * the extra is re-wrapped under "download_req" and queued to contentHandler, so the request is
     * handled on the request thread. The return value is always the superclass result.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {
        int retVal;
        if (intent == null) {
            retVal = super.onStartCommand(intent, flags, startId);
        } else {
            downloadRequest = intent.getSerializableExtra("download");
            if (downloadRequest == null) {
                retVal = super.onStartCommand(intent, flags, startId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("download_req", downloadRequest);
                Message msg = Message.obtain();
                msg.setData(bundle);
                contentHandler.sendMessage(msg);

                retVal = super.onStartCommand(intent, flags, startId);
            }
        }
        return retVal;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }
}
