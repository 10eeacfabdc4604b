/*
 * Serial file downloader. processRequest turns each request into a Message on one HandlerThread,
 * where DownloadMessageHandler has downloadFile request at most 800 KB per HTTP Range call and
 * writeResponseToFile append the bytes to a file under the external Books directory named by the
 * URL hash. Until the Content-Range total is reached, each finished chunk reposts the same request
 * at the front of the queue. For DOWNLOAD_START_FASCICLE tasks, whose items live in
 * downloadData.chapters, startNextFascicle then posts the next unfinished item. Pause and delete
 * requests only put URLs in synchronized lists, which the read loop checks between reads. Progress
 * returns through the ICallBack.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.client.HttpClientFactory;
import com.obletec.bplusc.httpservice.download.http.HttpConnection;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Process-wide singleton; one instance owns the download thread and the HTTP connection.
 */
public class DownloadQueue {
    private static DownloadQueue instance;

    private Handler handler;

    private HandlerThread downloadThread;

    private Looper looper;

    private HttpConnection httpClient;

    /**
     * Passed to the Handler in initThread, so the constructor must set it first.
     */
    Handler.Callback callback;

    /**
     * The per-task fields below are overwritten by DownloadMessageHandler for every message and
     * are read on the download thread.
     */
    DownloadType downloadType;

    downloadContent currentRequest;

    DownloadTask downloadData;

    ICallBack callBack;

    String requestUrl;

    /**
     * Full file length in bytes, taken from the task size, from a chapter's dir value or from
     * Content-Range.
     */
    long totalLength;

    // 记录下载字节数
    private long downloadedBytes;

    /**
     * Appended to the URL hash to form the saved file name.
     */
    String customSuffix;

    /**
     * URLs flagged by processRequest on the caller's thread. Each is removed when the download
     * loop sees it, so a flag acts only once.
     */
    private List pausedUrls;

    private List deletedUrls;

    /**
     * sendUrls of tasks that have been queued and not yet finished, failed, paused or deleted.
     */
    private List waitingUrls;

    // double保留到小数点两位：
    private double roundToTwoDecimals(double v) {
        // Speed divides by elapsed milliseconds, which can be 0, so an Infinity or NaN result
        // becomes 0.
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return 0;
        }
        BigDecimal b = new BigDecimal(v);
        // For example, 8192 bytes in 3 ms gives 2730.666…, which rounds half up to 2730.67.
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Created lazily on the first call; the constructor also starts the download thread.
     */
    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    private DownloadQueue() {
        callback = new DownloadMessageHandler(this);
        totalLength = 0L;
        httpClient = HttpClientFactory.create(0, HttpUtils.getContext());
        initThread();
        // The lists are wrapped because processRequest writes them on the caller's thread while
        // the download thread reads them.
        pausedUrls = Collections.synchronizedList(new ArrayList());
        deletedUrls = Collections.synchronizedList(new ArrayList());
        waitingUrls = Collections.synchronizedList(new ArrayList());
    }

    void notifyCallBack(NativeRequest request) {
        Message mes = new Message();
        Bundle bundle = new Bundle();
        // The callback reads it later on the main thread: it gets the task as it stands now.
        try {
            downloadContent copy = (downloadContent) ((downloadContent) request).clone();
            copy.setmDownloadData(copy.getmDownloadData().clone());
            request = copy;
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the live request is sent instead of a snapshot.
            e.printStackTrace();
        }
        bundle.putSerializable("download", request);
        mes.setData(bundle);

        if (this.callBack != null) {
            // The task goes back as a "0" result with the request under the "download" key; with
            // no callback set, nothing is reported.
            this.callBack.onResult("0", null, bundle);
        }
    }

    private void updateDownloadStatus(DownloadState state) {
        switch (state) {
            case DOWNLOAD_FINISH:
                downloadData.type = DownloadState.DOWNLOAD_FINISH.ordinal();
                downloadData.finishTime = System.currentTimeMillis();
                // The int cast wraps lengths above Integer.MAX_VALUE.
                downloadData.downloadSize = (int) totalLength;
                removeWaitingUrl(downloadData.sendUrl);
                break;
            case DOWNLOAD_FAIL:
                downloadData.type = DownloadState.DOWNLOAD_FAIL.ordinal();
                removeWaitingUrl(downloadData.sendUrl);
                break;
        }

        // Every state, including DOWNLOAD_STARTING, stores the task back into currentRequest; only
        // FINISH and FAIL change fields here.
        this.currentRequest.setmDownloadData(downloadData);
    }

    /**
     * Copies the task's status, downloaded size, speed and path into each chapter item whose subId
     * equals the URL. A null or empty URL does nothing.
     */
    private void syncFascicleItems(String identifierUrl) {
        if (identifierUrl != null && !"".equals(identifierUrl)) {
            List list = downloadData.chapters;

            Iterator items = list.iterator();
            BookDownloadTask item;

            while (items.hasNext()) {
                item = (BookDownloadTask) items.next();
                if (identifierUrl.equals(item.subId)) {

                    // 这样缓存就都是一样的了
                    item.groupStatus = downloadData.type;
                    item.priority = downloadData.downloadSize;
                    item.version = downloadData.speed;
                    item.encryptKey = downloadData.path;
                }
            }
            downloadData.chapters = list;
        }
    }

    private void initThread() {
        downloadThread = new HandlerThread("DOWNLOAD_THREAD");
        this.downloadThread.start();
        // getLooper blocks until the new thread has its looper, so the Handler can be created
        // right away.
        looper = downloadThread.getLooper();
        handler = new Handler(looper, callback);
    }

    private boolean removePausedUrl(String identifierUrl) {
        // In fascicle mode the argument is replaced by the first chapter's subId, so a pause must
        // name that subId. An empty chapters list throws here.
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            BookDownloadTask item = (BookDownloadTask) downloadData.chapters.get(0);
            identifierUrl = item.subId;
        }

        synchronized (this) {
            if (pausedUrls.contains(identifierUrl)) {
                pausedUrls.remove(identifierUrl);
                // 移除等待队列
                removeWaitingUrl(downloadData.sendUrl);
                return true;
            }
            return false;
        }
    }

    //  获取要下载的文件块，类似sql语句
    private String nextPendingUrl() {
        Iterator items = downloadData.chapters.iterator();
        while (items.hasNext()) {
            // Finished items are skipped, and the first other one becomes the next URL to fetch.
            BookDownloadTask item = (BookDownloadTask) items.next();
            if (item.groupStatus != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                String requestUrl = item.subId;
                if (item.dir != null) {
                    // dir holds the item's length; Long.valueOf throws on text that is not a
                    // number.
                    totalLength = Long.valueOf(item.dir);
                }
                // Resumes from the byte count that syncFascicleItems last stored in priority.
                downloadedBytes = item.priority;
                return requestUrl;
            }
        }
        return null;
    }

    /**
     * Uses the same fascicle substitution as removePausedUrl. It removes the flag and the waiting
     * entry, and it is called before connecting and between reads.
     */
    final boolean removeDeletedUrl(String identifierUrl) {
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            BookDownloadTask item = (BookDownloadTask) downloadData.chapters.get(0);
            identifierUrl = item.subId;
        }

        if (deletedUrls.contains(identifierUrl)) {
            deletedUrls.remove(identifierUrl);
            // 移除等待队列
            removeWaitingUrl(downloadData.sendUrl);
            return true;
        }
        return false;
    }

    private void addWaitingUrl(String identifierUrl) {
        // Locks the list so that contains, remove and add act as one step; a URL queued again
        // moves to the end without being duplicated.
        synchronized (waitingUrls) {
            if (waitingUrls.contains(identifierUrl)) {
                waitingUrls.remove(identifierUrl);
            }
            waitingUrls.add(identifierUrl);
        }
    }

    /**
     * Resumes from the length of the existing local file and opens a ranged GET. It returns false
     * when the file is already complete or when every attempt fails.
     */
    final boolean downloadFile() {
        boolean result = false;
        synchronized (this) {
            long startPoint = 0L;
            File localfile = getLocalFile();
            if (localfile == null) {
                downloadData.downloadSize = 0;
            }
            else {
                startPoint = localfile.length();
                downloadData.downloadSize = (int) startPoint;
                // 任务已经下载完了
                if (startPoint > 0 && startPoint == totalLength) {
                    downloadData.path = StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/" + localfile.getName();
                    updateDownloadStatus(DownloadState.DOWNLOAD_FINISH);
                    return false;
                }
            }

            Map headers = new HashMap();

            // 当剩余长度小于800K时，一步到位下载剩余部分
            if (totalLength != 0L && totalLength - startPoint < 800 * 1024) {
                headers.put("Range", "bytes=" + startPoint + "-");
            }
            else {
                headers.put("Range", "bytes=" + startPoint + "-" + (startPoint + 800 * 1024));
            }

            httpClient.setConnectTimeout(30 * 1000);
            httpClient.setReadTimeout(30 * 1000);
            httpClient.setHeaders(headers);

            boolean isConnectTimeout = true;
            int timeoutCount = 0;
            // 三个超时，当然别的错误这里也会返回
            while (isConnectTimeout && (timeoutCount < 3)) {
                try {
                    // A false return without an exception ends the loop at once, with no retry.
                    result = httpClient.execute(requestUrl, HttpMethod.HTTP_GET, true);
                    isConnectTimeout = false;
                }
                catch (SocketTimeoutException e) {
                    result = false;
                    isConnectTimeout = true;
                    e.printStackTrace();
                }
                catch (ConnectTimeoutException e) {
                    result = false;
                    isConnectTimeout = true;
                    e.printStackTrace();
                }
                catch (IOException e) {
                    result = false;
                    isConnectTimeout = true;
                    e.printStackTrace();
                }
                // Up to three attempts, with a 4 s sleep after each of the first two failures; the
                // third failure marks the task failed.
                if (isConnectTimeout) {
                    if (timeoutCount == 2) {
                        updateDownloadStatus(DownloadState.DOWNLOAD_FAIL);
                    }
                    else {
                        try {
                            Thread.sleep(4 * 1000);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    timeoutCount++;
                }

            }
            return result;
        }
    }

    private File getLocalFile() {
        // A null hash means no local file, so the download starts from byte 0.
        String md5 = HttpUtils.hashString(requestUrl);
        if (md5 == null) {
            return null;
        }
        File dir = new File(StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // contains is used because the saved name has the hash followed by a suffix.
                if (files[i].getName().contains(md5)) {
                    return files[i];
                }
            }
        }
        else {
            dir.mkdirs();
        }
        return null;
    }

    private void removeWaitingUrl(String identifierUrl) {
        if (waitingUrls.contains(identifierUrl)) {
            if (waitingUrls.remove(identifierUrl)) {
                // Logs only when an entry was actually removed.
                Logger.error("sunyu3", "remove downloadingUrl from downLoadList when download finished");
            }
        }
    }

    final boolean writeResponseToFile() {
        String contentRange = httpClient.getHeader("Content-Range");
        // 得到要下载的文件大小
        if (contentRange == null || "".equals(contentRange)) {
            // 任务下载失败!
            downloadData.type = 1;
            return false;
        }

        // For "bytes 0-819200/3000000" the text after '/' gives 3000000. A total that is not a
        // number, such as "*", throws NumberFormatException.
        totalLength = Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1));

        // 避免后续不用再次连接网站下载文件了
        long currentLength = 0L;
        // Fascicle items track their own progress in downloadedBytes; other tasks use the file
        // length that downloadFile stored.
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            currentLength = downloadedBytes;
        }
        else {
            currentLength = downloadData.downloadSize;
        }

        // Already complete: the task is reported finished and true is returned, which stops the
        // handler's loop.
        if (currentLength == totalLength) {
            downloadData.size = String.valueOf(totalLength);
            updateDownloadStatus(DownloadState.DOWNLOAD_FINISH);
            notifyCallBack(currentRequest);
            return true;
        }

        // 访问URL
        InputStream is = httpClient.getInputStream();
        // 为了提高效率,使用缓冲包装输入流
        BufferedInputStream bis = new BufferedInputStream(is);
        httpClient.getHeader("Content-disposition");
        // 内部存储文件
        FileOutputStream fos = null;
        String strName = HttpUtils.hashString(requestUrl) + "." + customSuffix;
        File dir = new File(StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/" + strName);
        try {
            fos = new FileOutputStream(file, true);
        }
        catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        // 每次读取8K
        byte[] buffer = new byte[8192];
        int rc = -1;

        long startTime = System.currentTimeMillis();
        long totalByteCounter = 0;// 上次通知后读取的字节数

        try {
            if (fos == null) {
                // 任务下载失败!
                this.downloadData.type = 1;
                currentRequest.setmDownloadData(downloadData);
                bis.close();
                is.close();
                // Returning true makes the handler stop retrying and report the state set here.
                return true;
            }

            while (true) {
                rc = bis.read(buffer, 0, 8192);
                if (rc == -1) {
                    break;
                }

                // Pause and delete are checked after each 8 KB read and before the write, so those
                // bytes are dropped. The file keeps what was written, and a later request resumes
                // from its length.
                if (removePausedUrl(requestUrl)) {
                    this.downloadData.type = 1;
                    currentRequest.setmDownloadData(downloadData);
                    fos.close();
                    bis.close();
                    is.close();
                    return true;
                }

                if (removeDeletedUrl(requestUrl)) {
                    this.downloadData.type = 1;
                    this.downloadData.path = StorageUtils.getExternalStoragePath()+ "/Reader_qljx/Books/" + strName;
                    currentRequest.setmDownloadType(DownloadType.DOWNLOAD_PLUGIN_DELETE);
                    // The handler's DOWNLOAD_DELETE check does not match this type, so the task is
                    // reported with its path and the plug-in delete type.
                    this.downloadType = DownloadType.DOWNLOAD_PLUGIN_DELETE;
                    currentRequest.setmDownloadData(downloadData);
                    Logger.error("sunyu_8", "~~~~~~~~delete url and close stream ,starting...........");
                    fos.close();
                    bis.close();
                    is.close();
                    Logger.error("sunyu_8", "~~~~~~~~close stream,end!");
                    return true;
                }

                // 写数据
                fos.write(buffer, 0, rc);
                currentLength += rc;
                totalByteCounter += rc;
                // Speed is bytes per millisecond since the last report.
                double speed = (double) totalByteCounter / (System.currentTimeMillis() - startTime);
                if (speed > 0) {
                    speed = roundToTwoDecimals(speed);
                }
                String str = String.valueOf(speed);// 设置速度
                this.downloadData.speed = str;
                this.downloadData.size = String.valueOf(totalLength);// 保存文件大小
                this.downloadData.path = StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/"+ strName;// 保存文件的路径
                this.downloadData.downloadSize = (int) currentLength; // 保存下载的进度

                if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                    syncFascicleItems(requestUrl);
                }

                // 更新下载进度
                updateDownloadStatus(DownloadState.DOWNLOAD_STARTING);
                currentRequest.setmDownloadData(downloadData);
                // Progress is reported once more than 102,400 bytes have been read since the last
                // report, and then the counter and timer are reset.
                if (totalByteCounter > 1024 * 100) {
                    if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                        syncFascicleItems(requestUrl);
                    }
                    // 更新下载进度
                    downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                    currentRequest.setmDownloadData(downloadData);
                    if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                        // 复制
                        downloadContent myRequest = null;
                        DownloadTask myDownloadData = null;
                        try {
                            // The clones give the callback a snapshot that later reads on this
                            // thread will not change.
                            myRequest = (downloadContent) currentRequest.clone();
                            myDownloadData = (DownloadTask) downloadData.clone();
                        }
                        catch (CloneNotSupportedException error) {
                            error.printStackTrace();
                        }
                        myRequest.setmDownloadData(myDownloadData);

                        notifyCallBack(myRequest);
                    }
                    else {
                        notifyCallBack(currentRequest);
                    }
                    totalByteCounter = 0;
                    startTime = System.currentTimeMillis();
                }
            }
        }
        catch (FileNotFoundException e) {
            updateDownloadStatus(DownloadState.DOWNLOAD_FAIL);

            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            updateDownloadStatus(DownloadState.DOWNLOAD_FAIL);
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The stream ended. If the total has not been reached, the same request goes to the front
        // of the queue so the next range is fetched before other queued tasks. For example, after
        // 819,201 of 3,000,000 bytes it is reposted.
        if (currentLength < totalLength) {
            // 未下载完，继续请求下一段
            Message mes = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("download", currentRequest);
            mes.setData(bundle);
            mes.obj = callBack;
            handler.sendMessageAtFrontOfQueue(mes);
        }
        else if (currentLength == totalLength) {
            // When the counts are equal the task is finished and fascicle mode moves on. If
            // currentLength is above the total, nothing further happens.
            startNextFascicle();
        }
        return true;
    }

    // 完毕后是否有等待队列，有则返回true，没有返回false
    private boolean startNextFascicle() {
        // 这里再加message，还是发自动下载的命令
        downloadContent myRequest = null;
        DownloadTask myDownloadData = null;
        // Marks the task finished before anything else, and also removes its sendUrl from
        // waitingUrls.
        updateDownloadStatus(DownloadState.DOWNLOAD_FINISH);
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            downloadedBytes = 0;

            syncFascicleItems(requestUrl);

            // Sets totalLength and downloadedBytes for the item it returns.
            String nextUrl = nextPendingUrl();
            try {
                myRequest = (downloadContent) currentRequest.clone();
                myDownloadData = (DownloadTask) downloadData.clone();

            }
            catch (CloneNotSupportedException error) {
                error.printStackTrace();
            }
            myRequest.setmDownloadData(myDownloadData);

            if (nextUrl != null) {
                myDownloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();

                Message mes = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", myRequest);
                mes.setData(bundle);
                // The next item is posted at the front with no callback object and a what of 0.
                handler.sendMessageAtFrontOfQueue(mes);

                // The live task reads as running again so that it matches the snapshot just
                // posted.
                downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                return true;
            }
        }
        else {
            // Resets the length so the next task does not inherit it.
            totalLength = 0;
        }
        return false;
    }

    /**
     * Puts each waiting URL into pausedUrls once, so the read loop stops any of them it meets.
     */
    private void resumeWaitingUrls() {
        if (waitingUrls != null && waitingUrls.size() > 0) {
            synchronized (waitingUrls) {
                Iterator it = waitingUrls.iterator();
                while (it.hasNext()) {
                    String waitingUrl = (String) it.next();
                    synchronized (pausedUrls) {
                        if (!pausedUrls.contains(waitingUrl)) {
                            pausedUrls.add(waitingUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the caller's thread. Pause, delete and all-pause only set flags or report, and they
     * return without posting. Other types are stored, added to waitingUrls and posted with what
     * set to the task id; those return false.
     */
    public boolean processRequest(NativeRequest request, ICallBack callBack) {
        Message mes = null;
        boolean isResult = false;

        DownloadType downloadType = null;
        downloadContent currentRequest = null;
        if (request instanceof downloadContent) {
            currentRequest = (downloadContent) request;
        }

        if (currentRequest != null) {
            downloadType = currentRequest.getRequestMsgType();
            String requestURL = currentRequest.getRequestURL();

            DownloadTask downloadData = currentRequest.getmDownloadData();
            switch (downloadType) {
                case DOWNLOAD_PLUGIN:
                    // When other tasks are queued, the new one is marked waiting and then still
                    // posted below.
                    if (waitingUrls.size() > 0) {
                        downloadData.type = DownloadState.DOWNLOAD_WAIT.ordinal();
                    }

                    break;
                case DOWNLOAD_PLUGIN_PAUSE:
                    Logger.error("sunyu_2", "httpDownloadQueue downloadHttpContent method ,pause case");
                    Logger.error("sunyu_2", "downloadurl is " + requestURL);
                    Logger.error("sunyu_2", "DownloadData URL is " + downloadData.sendUrl);
                    // Offline, the pause is refused, false is returned and no state changes.
                    if (NetworkStateManager.getInstance(HttpUtils.getContext()).isAirplaneModeOn(HttpUtils.getContext())
                            || !NetworkStateManager.getInstance(HttpUtils.getContext()).isConnected()) {
                        return isResult;
                    }

                    downloadData.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    synchronized (pausedUrls) {
                        if (!pausedUrls.contains(requestURL)) {
                            pausedUrls.add(requestURL);
                        }
                    }

                    return true;
                case DOWNLOAD_PLUGIN_DELETE:
                    Logger.error("sunyu_7", "delete book status is "+ DownloadState.values()[downloadData.type].toString());
                    Logger.error("sunyu_7", "url is " + requestURL);

                    if (NetworkStateManager.getInstance(HttpUtils.getContext()).isAirplaneModeOn(HttpUtils.getContext())
                            || !NetworkStateManager.getInstance(HttpUtils.getContext()).isConnected()) {
                        return isResult;
                    }

                    // status must be a valid DownloadState ordinal. Running tasks are handed to
                    // the download loop to abort. Queued, paused, failed or finished ones are
                    // unqueued and reported at once.
                    switch (DownloadState.values()[downloadData.type]) {

                        // 如果是下载中的图书
                        case DOWNLOAD_STARTING:
                            // A running task is only flagged; the read loop or the handler then
                            // stops it.
                            if (requestURL == null) {
                                return isResult;
                            }
                            String temp = new String(requestURL);
                            synchronized (deletedUrls) {
                                if (!deletedUrls.contains(temp)) {
                                    deletedUrls.add(temp);
                                }
                            }
                            return true;
                        case DOWNLOAD_FAIL:
                        case DOWNLOAD_FINISH:
                        case DOWNLOAD_WAIT:
                        case DOWNLOAD_PAUSE:
                            // Drops a pending message whose what equals the task id. Reposts from
                            // writeResponseToFile and startNextFascicle keep what 0, so they match
                            // only an id of 0.
                            handler.removeMessages(downloadData.id);
                            removeWaitingUrl(downloadData.sendUrl);
                            notifyCallBack(currentRequest);
                            return true;
                    }
                    return true;

                case DOWNLOAD_PLUGIN_ALL_PAUSE:
                    // With nothing waiting there is nothing to flag, but the call still returns
                    // true.
                    if (waitingUrls == null || waitingUrls.size() <= 0) {
                        return true;
                    }

                    resumeWaitingUrls();

                    return true;
            }

            currentRequest.setmDownloadData(downloadData);
            addWaitingUrl(downloadData.sendUrl);

            mes = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("download", currentRequest);
            mes.setData(bundle);
            mes.what = currentRequest.getmDownloadData().id;
            mes.obj = callBack;
        }

        // Update requests skip ahead of the queue; all other types are posted at the back.
        if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
            handler.sendMessageAtFrontOfQueue(mes);
        }
        else {
            handler.sendMessage(mes);
        }
        return false;
    }

}
