/*
 * Runs a single shared download queue whose requests arrive through handleRequest and execute as
 * messages on a dedicated HandlerThread whose callback is a DownloadQueueHandler built on this
 * object. handleRequest reacts at once to pause and delete by marking URLs in pauseList or
 * deleteList; for the other types it lists the URL in downloadList, replies with the task state
 * and queues a message keyed by the task id. startDownload and saveResponseBody read shared fields
 * (currentContent, downloadData, downloadType, requestUrl, fileSize), which must be set before
 * they run. Data moves in Range chunks of about 800 KB that are appended to a file, and each
 * unfinished chunk requeues the task at the front. Pause and delete are checked once per 8 KB
 * buffer, and progress for update downloads is kept in a properties file.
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 下载队列
 */
public class HttpDownloadQueue {

    /** 单例 */
    private static HttpDownloadQueue instance = null;
    /** 下载线程 */
    private HandlerThread downloadThread;
    /** 暂停下载队列 */
    private List pauseList;
    /**
     * URLs of tasks that are queued or running. handleRequest adds to it; updateStatus removes on
     * pause, finish or fail. While it is non-empty, new start requests are marked DOWNLOAD_WAIT.
     */
    private List downloadList;
    /**
     * URLs marked for deletion by handleRequest. removeDelete consumes them from inside the read
     * loop.
     */
    private List deleteList;
    /** 用于发送回复的Handler */
    private Handler replyHandler;
    /** 下载线程的Looper */
    private Looper downloadLooper;
    /** 下载线程的Handler */
    private Handler downloadHandler;
    /** 当前下载的文件大小 */
    long fileSize = 0;
    /** 当前的下载任务 */
    downloadContent currentContent;
    /**
     * Task record of the current download. It is changed in place and attached again to
     * currentContent after each change.
     */
    DownloadTask downloadData;
    /** 当前下载任务类型 */
    DownloadType downloadType;
    /** 下载的URL地址 */
    String requestUrl;
    /** 注册回调方法 */
    Handler.Callback callback = new DownloadQueueHandler(this);
    /** Http来自服务端数据接收的对象 */
    private HttpConnection httpConnection;

    /**
     * Holds the downloaded and total byte counts of an update download. It is loaded lazily from
     * _update.cfg by loadConfig.
     */
    private Properties updateConfig;

    /**
     * File backing updateConfig. It is set on each loadConfig call and written by saveConfig.
     */
    private File updateConfigFile;

    /**
     * Bytes already on disk for the current chapter. findUnfinishedFascicle or startDownload sets
     * it, and saveResponseBody uses it as the starting count in chapter mode.
     */
    private long downloadedSize;

    /**
     * Field initializers run before this body, so callback is already set when initDownloadThread
     * builds the Handler. The lists are Collections.synchronizedList wrappers, so single contains,
     * add and remove calls lock the list.
     */
    private HttpDownloadQueue() {
        httpConnection = HttpClientFactory.createConnection(0, HttpUtils.getContext());
        initDownloadThread();
        pauseList = Collections.synchronizedList(new ArrayList());
        deleteList = Collections.synchronizedList(new ArrayList());
        downloadList = Collections.synchronizedList(new ArrayList());
    }

    /**
     * 返回保留两位小数点的double
     * 
     * @param speed
     * @return
     */
    private double roundSpeed(double speed) {
        // Returns 0.00 for NaN or infinite input. A chunk read within the same millisecond makes
        // speed equal totalCounts/0, which is Infinity, so the displayed speed becomes 0.0. Finite
        // values keep two decimals with half-up rounding, for example 3.14159 gives 3.14.
        double d = 0.00d;
        if (!Double.isNaN(speed) && (!Double.isInfinite(speed))) {
            d = new BigDecimal(speed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return d;
    }

    /**
     * 获取下载队列的单例
     * 
     * @return 下载队列的单例
     */
    public static HttpDownloadQueue getInstance() {
        // Lazily creates the instance. The first call builds the HTTP connection and starts the
        // download thread.
        if (instance == null) {
            instance = new HttpDownloadQueue();
        }
        Logger.error("sunyu_2", "HttpDownloadQueue Instance Method");
        return instance;
    }

    /**
     * Writes the given byte count and the current fileSize as strings, then saves the whole config
     * file. For example, 409600 of 2000000 stores "409600" and "2000000".
     */
    private void saveProgress(long totalDownloadsize) {
        Map params = new HashMap();
        params.put(UpdateFileKey.UPDATE_FILE_DOWNLOAD_SIZE.toString(), String.valueOf(totalDownloadsize));
        params.put(UpdateFileKey.UPDATE_FILE_TOTAL_SIZE.toString(), String.valueOf(fileSize));
        saveConfig(params);
    }

    /**
     * Stores the state's ordinal in downloadData.type. Pause, finish and fail also drop sendUrl
     * from downloadList, so the next start request is not forced to wait behind it. On finish,
     * downloadSize is set from fileSize cast to int, so fileSize must still hold the total at that
     * point.
     */
    private void updateStatus(DownloadState state) {
        switch (state) {
        case DOWNLOAD_STARTING:
            downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
            break;
        case DOWNLOAD_PAUSE:
            downloadData.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
            removeDownloadUrl(downloadData.sendUrl);
            break;
        case DOWNLOAD_FINISH:

            downloadData.type = DownloadState.DOWNLOAD_FINISH.ordinal();
            downloadData.finishTime = System.currentTimeMillis();
            downloadData.downloadSize = (int) fileSize;
            removeDownloadUrl(downloadData.sendUrl);
            break;
        case DOWNLOAD_FAIL:

            downloadData.type = DownloadState.DOWNLOAD_FAIL.ordinal();
            removeDownloadUrl(downloadData.sendUrl);
            break;
        default:
            break;
        }

        // Every branch, including default, attaches downloadData again to currentContent.
        currentContent.setmDownloadData(downloadData);

    }

    /**
     * Wraps the request in a Bundle under the key "download" and sends it to the replyHandler
     * stored by the latest handleRequest. handleRequest must therefore have run at least once.
     */
    void postRequest(NativeRequest request) {

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("download", request);
        msg.setData(data);

        replyHandler.sendMessage(msg);
    }

    /**
     * Copies the current task state into every chapter whose subId equals the argument. Callers
     * pass requestUrl, so in chapter mode the chapter is matched by that value. Status goes to
     * groupStatus, byte count to priority, speed to version and path to encryptKey. A null or
     * empty id changes nothing.
     */
    private void updateFascicle(String subId) {
        if(subId == null || "".equals(subId))
            return;
        List chapters = downloadData.chapters;
        Iterator i = chapters.iterator();
        while (i.hasNext()) {
            BookDownloadTask task = (BookDownloadTask) i.next();
            if (subId.equals(task.subId)) {
                task.groupStatus = downloadData.type;//该章节下载状态
                task.priority = downloadData.downloadSize;
                Logger.error("sunyu_3", "update fascicle downloadsize is " + downloadData.downloadSize);
                task.version = downloadData.speed;//记录该章节的下载速度
                task.encryptKey = downloadData.path;

            }
        }
        downloadData.chapters = chapters;

    }

    /**
     * 每次进行写操作时记录所有配置信息
     * @param params
     */
    private void saveConfig(Map params) {
        // Loads the file first if needed, so that keys not in params survive. It then sets each
        // entry and rewrites the whole file. Write errors are only printed, so the memory copy can
        // differ from the file.
        if(updateConfig == null){
            loadConfig();
        }
        Set<String> keys = params.keySet();
        String value = null;
        for (String key : keys) {
            value = (String) params.get(key);
            updateConfig.setProperty(key, value);
        }

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(updateConfigFile);
            updateConfig.store(fos, "Update_Configuration File");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getLooper blocks until the started thread has a Looper. The handler is bound to that Looper,
     * so its messages are handled on DOWNLOAD_THREAD by callback.
     */
    private void initDownloadThread() {
        downloadThread = new HandlerThread("DOWNLOAD_THREAD");
        downloadThread.start();
        downloadLooper = downloadThread.getLooper();
        downloadHandler = new Handler(downloadLooper, callback);
    }

    /**
     * Checks for a pause mark on this download and consumes it. When a mark is found, it removes
     * the URL from downloadList and returns true, so the read loop stops. For update downloads it
     * clears only the in-memory config; the file keeps the saved counts.
     */
    private boolean removePause(String url) {
        String downloadUrl = url;
        Logger.error("sunyu_3", "download pauseListSize is " + pauseList.size());

        // In chapter mode the pause key is the first chapter's subId rather than the URL argument.
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            // sub章节下载得到的是groupList
            downloadUrl = ((BookDownloadTask) downloadData.chapters.get(0)).subId;
        }
        if (pauseList.contains(downloadUrl)) {
            pauseList.remove(downloadUrl);
            removeDownloadUrl(downloadData.sendUrl);
            if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
                updateConfig.clear();
            }
            return true;
        }
        return false;
    }

    /**
     * @return 该组下载任务中第一个未完成的小章节的subId
     */
    final String findUnfinishedFascicle() {
        List chapters = downloadData.chapters;
        Iterator i = chapters.iterator();
        while (i.hasNext()) {

            BookDownloadTask task = (BookDownloadTask) i.next();

            if(task.groupStatus == DownloadState.DOWNLOAD_FINISH.ordinal()){
                continue;
            }else{
                String subId = task.subId;
                if(task.dir != null){
                    // dir must hold a decimal number here, since Long.valueOf throws
                    // NumberFormatException otherwise.
                    fileSize = Long.valueOf(task.dir);
                }
                downloadedSize = task.priority;
                Logger.error("sunyu_3", "fascicle download fileSize is "+fileSize);
                Logger.error("sunyu_3", "fascicle download downloadSize is "+downloadedSize);
                return subId;

            }
        }
        return null;
    }

    /**
     * Same as removePause, but checks deleteList, so the read loop can stop a download that is
     * being deleted.
     */
    final boolean removeDelete(String url) {
        String downloadUrl = url;
        Logger.error("sunyu_7", "download deleteListSize is " + deleteList.size());
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            // sub章节下载得到的是groupList
            downloadUrl = ((BookDownloadTask) downloadData.chapters.get(0)).subId;
        }
        if (deleteList.contains(downloadUrl)) {
            Logger.error("sunyu_8", "remove download Url from downloadList " + downloadUrl + ", deleteListSize is "
                    + deleteList.size());
            deleteList.remove(downloadUrl);
            removeDownloadUrl(downloadData.sendUrl);
            if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
                updateConfig.clear();
            }
            return true;
        }
        return false;
    }

    /**
     * Removing before adding moves a repeated URL to the end and keeps a single copy of it in the
     * list.
     */
    private void addDownloadUrl(String downloadUrl) {
        if (downloadList.contains(downloadUrl)) {
            // 如果再次添加时，需要把原有的删除掉
            downloadList.remove(downloadUrl);
        }
        downloadList.add(downloadUrl);
        Logger.error("sunyu_6", "update downoadlist size is " + downloadList.size());
    }

    /**
     * Works out the resume offset, sends a Range GET with one retry, and sets the task state. It
     * returns false when the file is already complete or the request fails. Callers must set
     * requestUrl, downloadType, downloadData and currentContent first.
     */
    final boolean startDownload() {
        long downloadedCount = 0;
        if (downloadType != DownloadType.DOWNLOAD_UPDATE) {
            if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                // Chapter mode resumes from the length of the file whose name contains the URL
                // hash. fileSize comes from findUnfinishedFascicle.
                File file = findDownloadedFile();
                if (file == null) {
                    downloadedCount = 0;
                } else {
                    downloadedCount = file.length();
                    downloadedSize = downloadedCount;
                    // A file already at full size finishes the chapter without a request and moves
                    // on to the next unfinished one.
                    if (downloadedCount == fileSize) {
                        downloadData.size = String.valueOf(fileSize);
                        downloadData.path = file.getPath();
                        updateFascicle(requestUrl);
                        onDownloadComplete();
                        return false;
                    }

                }
            }else{
                // Whole-book mode also uses the on-disk length as the offset, so progress follows
                // the file rather than the stored count.
                File file = findDownloadedFile();
                if (file == null) {
                    // 找不到已下载的文件（如更换了保存路径），进度归零
                    downloadData.downloadSize = 0;
                    Logger.error("sunyu_5", "change storeage position");
                    downloadedCount = 0;
                } else {
                    Logger.error("sunyu_5", "downloaded file length is " + file.length());
                    downloadedCount = file.length();
                    downloadData.downloadSize = (int) downloadedCount;
                    if (downloadedCount == fileSize) {
                        downloadData.path = StorageUtils.getBooksDir()+file.getName();
                        updateStatus(DownloadState.DOWNLOAD_FINISH);
                        return false;
                    }
                }
            }
        } else {
            // Update downloads resume from the count kept in the config file, not from the file
            // length.
            String countsStr = getConfig(UpdateFileKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
            if (countsStr != null) {
                downloadedCount = Long.parseLong(countsStr);
            }
        }

        Map requestProperties = new HashMap();
        // Asks for an open range when the total is known and under 819200 bytes remain, otherwise
        // for a bounded chunk. Example: total 2000000 and offset 1500000 gives "bytes=1500000-".
        // An unknown total of 0 gives "bytes=0-819200".
        if (fileSize != 0 && fileSize - downloadedCount < 819200L) {
            requestProperties.put("Range", "bytes=" + downloadedCount + "-");
        } else {
            requestProperties.put("Range", "bytes=" + downloadedCount + "-" + (downloadedCount + 819200L));
        }
        boolean result = false;
        int count;
        // Both timeouts are 30 s, for each of the two attempts.
        httpConnection.setConnectTimeout(30000);
        httpConnection.setReadTimeout(30000);
        httpConnection.setRequestProperties(requestProperties);
        // At most two attempts, 4 s apart. Only an exception triggers a retry; a normal return of
        // false ends the loop at once. After the second exception the task is marked failed.
        for (count = 1; count <= 2; ++count)// 获取失败则可在重试一次
          {
            boolean shouldRetry = false;
            try {
                result = httpConnection.sendRequest(requestUrl, HttpMethod.HTTP_GET, true);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                shouldRetry = true;
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                shouldRetry = true;
            } catch (IOException e) {
                e.printStackTrace();
                shouldRetry = true;
            }
            if (!shouldRetry) {
                break;
            }
            if (count == 2) {
                updateStatus(DownloadState.DOWNLOAD_FAIL);
            } else {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
          }

        // A false result also covers exhausted retries, so FAIL is set again there; success sets
        // STARTING.
        if (!result) {
            updateStatus(DownloadState.DOWNLOAD_FAIL);
        } else {
            updateStatus(DownloadState.DOWNLOAD_STARTING);
        }
        return result;
    }

    /**
     * Returns the first file in the books directory whose name contains the hash of requestUrl.
     * saveResponseBody names files with that same hash. If the directory is missing, it is created
     * and null is returned; a null hash also gives null.
     */
    private File findDownloadedFile() {
        String urlHash = HttpUtils.hashString(requestUrl);
        if (urlHash != null) {
            File dir = new File(StorageUtils.getBooksDir());
            if (dir.exists()) {
                for (File file : dir.listFiles()) {
                    if (file.getName().contains(urlHash)) {
                        return file;
                    }
                }
            } else {

                dir.mkdirs();
            }

        }

        return null;
    }

    /**
     * Removes one matching entry; a URL that is not listed is ignored.
     */
    private void removeDownloadUrl(String downloadUrl) {
        if (downloadList.contains(downloadUrl)) {
            downloadList.remove(downloadUrl);
        }

    }

    /**
     * Reloads from the file when the config is absent or empty. So after a clear(), the next read
     * sees the counts saved on disk again. Returns null for a missing key.
     */
    final String getConfig(String key) {
        if (updateConfig == null || updateConfig.isEmpty()) {
           loadConfig();
        }
        return (String) updateConfig.get(key);
    }

    /**
     * Appends one response body to the local file, reports progress, and then either requeues the
     * next chunk or completes the task. The total comes from Content-Range. For example, "bytes
     * 0-819200/2000000" makes fileSize 2000000. Without that header, the task type is set to 1 and
     * false is returned.
     */
    final boolean saveResponseBody() {
        boolean result = false;

        String contentRange = "";

        contentRange = httpConnection.getHeader("Content-Range");
        if(contentRange == null || "".equals(contentRange)){
            downloadData.type = 1;
            result = false;

            return result;
        }

        int start = contentRange.indexOf("/");
        fileSize = Long.parseLong(contentRange.substring(start + 1));
        long downloadedCount = 0;

        // The starting count comes from the config for update downloads, from downloadedSize for
        // chapters, and from the task record for whole books.
        if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
            String countsStr = getConfig(UpdateFileKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
            if (countsStr != null) {
                downloadedCount = Long.parseLong(countsStr);
            }
        } else {
            if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                downloadedCount = downloadedSize;
            }else{
                downloadedCount = downloadData.downloadSize;
            }
            Logger.error("sunyu_5", "downloadedcount is "+downloadedCount);

        }
        // A count already equal to the total finishes and replies at once, without reading the
        // body.
        if (downloadedCount == fileSize) {
            updateStatus(DownloadState.DOWNLOAD_FINISH);
            postRequest(currentContent);
            return true;
        }

        InputStream is = httpConnection.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        //获取header中content-disposition属性
        String disposition = httpConnection.getHeader("Content-disposition");
        String fileName = "";
        File downloadFile;
        // Names the file after the URL hash, so findDownloadedFile can find it on the next start.
        // Other downloads take the extension from the last "." of Content-disposition, for example
        // filename=book.epub gives ".epub". That header must therefore be present.
        if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
            fileName = HttpUtils.hashString(requestUrl) + ".apk";
            String filepath = StorageUtils.getExternalStoragePath();
            File dir = new File(filepath+"/Reader_qljx/Books/");
            if(!dir.exists()){
                dir.mkdirs();
            }
            downloadFile = new File(filepath+"/Reader_qljx/Books/" + fileName);
        } else {
            fileName = HttpUtils.hashString(requestUrl) + disposition.substring(disposition.lastIndexOf("."));
            File dir = new File(StorageUtils.getBooksDir());
            if(!dir.exists()){
                dir.mkdirs();
            }
            downloadFile = new File(StorageUtils.getBooksDir()+fileName);
        }

        Logger.error("sunyu_3", "download filename is " + fileName);
        FileOutputStream fos = null;
        try {
            // Opens the file in append mode, so each chunk continues the file. Resuming works
            // because the offset sent in Range equals the bytes already written.
            fos = new FileOutputStream(downloadFile, true);//追加写入
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            updateStatus(DownloadState.DOWNLOAD_FAIL);
            try {
                bis.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            return false;
        }
        try {
            byte[] tmp = new byte[8192];
            int counts = 0;
            long totalCounts = 0;
            long current = System.currentTimeMillis();
            long lastTimes;
            double speed = 0;
            // Each 8 KB buffer is checked for pause and delete before it is written. A buffer read
            // when a mark is found is dropped, so the file holds only the bytes before it.
            while ((counts = bis.read(tmp, 0, 8192)) != -1) {

                Logger.error("sunyu", "HttpDownloadQueue counts is " + counts);
                if (removePause(requestUrl)) {
                    Logger.error("sunyu_3", "save download file ,current download is paused");
                    // The pause branch records the path and sets type to 1, then returns true
                    // without requeueing the next chunk.
                    downloadData.type = 1;
                    downloadData.path = StorageUtils.getBooksDir()+fileName;
                    currentContent.setmDownloadData(downloadData);
                    fos.close();
                    bis.close();
                    is.close();
                    result = true;
                    return result;
                } else if (removeDelete(requestUrl)) {
                    Logger.error("sunyu_7", "save download file ,current download is paused");
                    downloadData.type = 1;
                    downloadData.path = StorageUtils.getBooksDir()+fileName;
                    currentContent.setmDownloadType(DownloadType.DOWNLOAD_DELETE);
                    downloadType = DownloadType.DOWNLOAD_DELETE;
                    currentContent.setmDownloadData(downloadData);
                    Logger.error("sunyu_8", "~~~~~~~~delete url and close stream ,starting...........");
                    fos.close();
                    bis.close();
                    is.close();
                    Logger.error("sunyu_8", "~~~~~~~~close stream,end!");
                    return true;
                } else {
                    fos.write(tmp, 0, counts);
                    downloadedCount += counts;
                    totalCounts += counts;
                    Logger.error("sunyu", "Read InputStream count is " + counts);
                    Logger.error("sunyu", "downloadedCounts is " + downloadedCount);
                    Logger.error("sunyu", "filetotal is " + fileSize);

                    //计算下载速度
                    lastTimes = System.currentTimeMillis() - current;
                    speed = (double)totalCounts / lastTimes;
                    if(speed > 0){
                        //保留两位小数
                        speed = roundSpeed(speed);
                    }
                    String speedCount = String.valueOf(speed);

                    Logger.error("sunyu", "speed " + speedCount);
                    Logger.error("sunyu", "totalsize " + fileSize);
                    Logger.error("sunyu", "downloadsize " + downloadedCount);

                    downloadData.speed = speedCount;
                    downloadData.size = String.valueOf(fileSize);
                    // The path matches the folder chosen above, so downloadData.path points at the
                    // file being written.
                    if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
                        downloadData.path = StorageUtils.getExternalStoragePath()+"/Reader_qljx/Books/"+fileName;
                    }else{
                        downloadData.path = StorageUtils.getBooksDir()+fileName;
                    }

                    downloadData.downloadSize = (int) downloadedCount;

                    if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                        updateFascicle(requestUrl);
                    }

                    // The task record is refreshed after every buffer, but a reply is posted only
                    // once per window below.
                    updateStatus(DownloadState.DOWNLOAD_STARTING);

                    Logger.error("HttpDownloadQueue", "callback service ");
                    currentContent.setmDownloadData(downloadData);
                    // 距上次回调已下载超过100k时，回调下载进度
                    if (totalCounts > 102400L) {
                        // 更新章节下载信息
                        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                            updateFascicle(requestUrl);
                        }
                        downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                        currentContent.setmDownloadData(downloadData);
                        // Chapter mode posts the objects returned by clone() instead of the live
                        // content and task.
                        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                            // 复制下载信息后回调
                            downloadContent reContent = null;
                            DownloadTask reDownloadTask = null;
                            try {
                                reContent = (downloadContent) currentContent.clone();
                                reDownloadTask = (DownloadTask) downloadData.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            reContent.setmDownloadData(reDownloadTask);
                            postRequest(reContent);

                        } else {
                            postRequest(currentContent);
                        }
                        lastTimes = System.currentTimeMillis();
                        // 重新开始计算下载速度
                        current = lastTimes;
                        totalCounts = 0;
                    }
                }
            }

        } catch (FileNotFoundException e) {
            result = false;
            updateStatus(DownloadState.DOWNLOAD_FAIL);
            e.printStackTrace();
            if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
                saveProgress(downloadedCount);
            }
            return result;
        } catch (IOException e) {
            updateStatus(DownloadState.DOWNLOAD_FAIL);
            if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
                saveProgress(downloadedCount);
            }
            result = false;
            e.printStackTrace();
            return result;
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (bis != null)
                    bis.close();
                if (is != null)
                    is.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        // After a chunk ends normally, the update count is saved before the next chunk starts.
        if (downloadType == DownloadType.DOWNLOAD_UPDATE) {
            saveProgress(downloadedCount);
        }
        // Queued at the front, so the next chunk of this task runs before other waiting tasks. Its
        // message keeps the default what.
        if (downloadedCount < fileSize) {
            // 数据未读完，继续下载
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("download", currentContent);
            msg.setData(data);
            //投放继续下载队列的下一个消息
            downloadHandler.sendMessageAtFrontOfQueue(msg);

        } else if (downloadedCount == fileSize) {

            if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                // sub章节下载
            }
            // Reached only when the count equals the total; a count above the total takes neither
            // branch.
            onDownloadComplete();
        }
        result = true;
        return result;
    }

    /**
     * Finishes the current task; it returns true only when another chapter of the same group was
     * queued. Update downloads drop their config, both in memory and on disk. FINISH is set before
     * fileSize is reset, because updateStatus copies fileSize into downloadSize.
     */
    private boolean onDownloadComplete() {
        if(downloadType == DownloadType.DOWNLOAD_UPDATE){
            updateConfig.clear();
            HttpUtils.deleteFile(StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/_update.cfg");
        }
        updateStatus(DownloadState.DOWNLOAD_FINISH);
        // In chapter mode it records the finished chapter, then findUnfinishedFascicle loads the
        // next chapter's sizes. If one remains, a cloned request for it goes to the front of the
        // queue.
        if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            Logger.error("sunyu_3", "download fascicle completed,updateDB");
            downloadedSize = 0;
            updateFascicle(requestUrl);
            String unfinishedSubId = findUnfinishedFascicle();
            downloadContent reContent = null;
            DownloadTask reDownloadTask = null;
            try {
                reContent = (downloadContent) currentContent.clone();
                reDownloadTask = (DownloadTask) downloadData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            reContent.setmDownloadData(reDownloadTask);
            if (unfinishedSubId != null) {
                reDownloadTask.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("download", reContent);
                msg.setData(data);
                //投放继续下载队列的下一个消息
                downloadHandler.sendMessageAtFrontOfQueue(msg);
                downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                return true;
            }
        } else {

            //整本下载
            fileSize = 0;
        }

        return false;
    }

    /**
     * Adds every listed URL to pauseList, skipping ones already there. A running download stops at
     * its next buffer check. Iterating a synchronizedList requires holding its lock, hence the
     * block.
     */
    private void pauseAllDownloads() {
        if (downloadList != null && downloadList.size() > 0) {
            String downloadUrl = null;
            synchronized (downloadList) {
                for (Iterator iterator = downloadList.iterator(); iterator.hasNext();) {
                    downloadUrl = (String) iterator.next();
                    if (!pauseList.contains(downloadUrl)) {//如果有重复的不需要添加
                        pauseList.add(downloadUrl);
                    }
                }
            }
        }


    }

    /**
     * Creates the Properties object once but resolves the file path on every call. A missing file
     * is created empty; otherwise its entries are loaded into the existing object.
     */
    private void loadConfig(){
        if(updateConfig == null){
            updateConfig = new Properties();
        }
        updateConfigFile = new File(StorageUtils.getExternalStoragePath()+"/Reader_qljx/Books/_update.cfg");
        if(!updateConfigFile.exists()){
            try {
                updateConfigFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(updateConfigFile);
                updateConfig.load(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    // interface methods
    /**
     * 用户的请求会先缓存到不同的请求队列
     * 
     * @param request
     *            Http请求对象
     * @param replyHandler
     *            需要回复时使用的Handler
     */
    public void handleRequest(NativeRequest request, Handler replyHandler) {

        this.replyHandler = replyHandler;

        downloadContent downloadContent = null;
        if (request instanceof downloadContent) {
            downloadContent = (downloadContent) request;
        }
        DownloadType downloadType = null;
        Message msg = null;
        if (downloadContent != null) {

            downloadType = downloadContent.getRequestMsgType();
            DownloadTask downloadData = downloadContent.getmDownloadData();
            String downloadRequestUrl = downloadData.sendUrl;

            switch (downloadType) {
                //1、启动下载 start download
                case DOWNLOAD_START:

                    // Restarting a paused task clears its mark. If a message with this task id is
                    // still queued, the method replies WAIT and returns, so no second message is
                    // queued.
                    if (pauseList.contains(downloadData.sendUrl)) {//删除pauseList中的key
                        pauseList.remove(downloadData.sendUrl);
                        boolean isHasPaused = downloadHandler.hasMessages(downloadData.id);
                        if (isHasPaused) {
                            downloadData.type = DownloadState.DOWNLOAD_WAIT.ordinal();
                            downloadContent.setmDownloadData(downloadData);
                            postRequest(downloadContent);
                            return;
                        }
                    }
                    // Any listed task makes the new start wait, but it is still listed, replied to
                    // and queued below.
                    if (downloadList.size() > 0) {
                        //该队列中有下载任务时，开始的任务都置为等待
                        downloadData.type = DownloadState.DOWNLOAD_WAIT.ordinal();
                    }
                    break;
                case DOWNLOAD_START_FASCICLE:
                    //sub 章节下载
                    if (downloadList.contains(downloadData.sendUrl)) {
                        // 不需要多做处理
                        return;
                    } else {
                        if (downloadList.size() > 0) {
                            downloadData.type = DownloadState.DOWNLOAD_WAIT.ordinal();
                        }
                    }

                    break;
                //2、暂停 pause download
                case DOWNLOAD_PAUSE:
                    Logger.error("sunyu_2", "httpDownloadQueue downloadHttpContent method ,pause case");
                    Logger.error("sunyu_2", "downloadurl is "+downloadRequestUrl);
                    Logger.error("sunyu_2", "DownloadData URL is "+downloadData.sendUrl);
                    // 如果当前没网 暂时先不处理
                    if (NetworkStateManager.getInstance(HttpUtils.getContext()).isAirplaneModeOn(HttpUtils.getContext())
                            || false == NetworkStateManager.getInstance(HttpUtils.getContext()).isConnected()) {
                        return;
                    }
                    downloadData.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    if (!pauseList.contains(downloadRequestUrl)) {
                        pauseList.add(downloadRequestUrl);
                    }
                    Logger.error("sunyu_2", "pauseList size is "+ pauseList.size());
                    Logger.error("sunyu_2", "pauseList size is "+ pauseList.size());
                    return;

                //3、删除下载
                case DOWNLOAD_DELETE:

                    Logger.error("sunyu_7", "delete book status is " + DownloadState.values()[downloadContent.getmDownloadData().type].toString());
                    Logger.error("sunyu_7", "url is " + downloadContent.getRequestURL());

                    if (NetworkStateManager.getInstance(HttpUtils.getContext()).isAirplaneModeOn(HttpUtils.getContext())
                            || false == NetworkStateManager.getInstance(HttpUtils.getContext()).isConnected()) {
                        return;
                    }
                    // A separate String object; list contains and remove compare with equals, so
                    // matching is unchanged.
                    String deleteUrl = new String(downloadRequestUrl);
                    // A task already in the FAIL state is not marked; its request is neither
                    // replied to nor queued.
                    if (downloadData.type != DownloadState.DOWNLOAD_FAIL.ordinal() && !deleteList.contains(deleteUrl)) {
                        deleteList.add(deleteUrl);
                    }
                    Logger.error("sunyu_8", "deleteList size is " + deleteList.size());
                    return;
                case DOWNLOAD_ALL_PAUSE:
                    pauseAllDownloads();
                    return;
                // Deletes any earlier APK with the same hashed name, so the append-mode download
                // starts from an empty file.
                case DOWNLOAD_UPDATE:
                    String updateFileName = HttpUtils.hashString(downloadData.sendUrl) + ".apk";

                    File file = new File(StorageUtils.getExternalStoragePath()+"/Reader_qljx/Books/"+updateFileName);
                    if (file.exists()) {
                        file.delete();
                    }

                    downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                    if(updateConfig != null) {
                        updateConfig.clear();
                    }
                    break;
                default:
                  break;
            }

            // 并加入到url.downloadList
            /**
             *
             *   如果该url任务已被取消后，下次又需要下载该任务，需要将该任务重新加入到下载任务队列中去
             */
            downloadContent.setmDownloadData(downloadData);
            addDownloadUrl(downloadData.sendUrl);
            postRequest(downloadContent);

            msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("download", downloadContent);
            msg.setData(data);
            msg.what = downloadContent.getmDownloadData().id;
        }

        // 如果是DOWNLOAD_UPDATE ，投放到队列的最前面优先执行
        if (downloadType == DownloadType.DOWNLOAD_UPDATE){
             downloadHandler.sendMessageAtFrontOfQueue(msg);
        }else {
             downloadHandler.sendMessage(msg);

        }

    }

}
