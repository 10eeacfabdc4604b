/*
 * Downloads an audio stream in HTTP Range chunks and appends them to one local file that the
 * StreamPlayer plays from. startDownload resets state and calls connectNetwork. connectNetwork
 * checks free space and the network, sizes the next range and sends it through a
 * DownloadContentPresenter. Replies reach DownloadHandler, which fills buffer and the received
 * fields, calls writeChunk for matching chunks, then requests the next range or calls
 * finishDownload. One instance is shared, but the static player and context are replaced on every
 * getInstance call.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Download audio dynamically to local for playing.
 */
public class StreamDownloadHelper {

    private static StreamDownloadHelper instance = null;
    DownloadContentPresenter downloadTask;
    /**
     * Holds the latest chunk from DownloadHandler; writeChunk appends it to the file and then
     * nulls it.
     */
    byte[] buffer;
    /**
     * Static and overwritten by each getInstance call; DownloadHandler also synchronizes on it.
     */
    static Context context;
    static StreamPlayer player = null;
    private DownloadState state = DownloadState.IDLE;
    String url = null;
    private long lastOffset = 0;
    /**
     * serverSize is the total size taken from the reply's downloadSize and stays 0 until known.
     * expectedLength is the byte count of the current request, endOffset - offset + 1.
     */
    long serverSize = 0, expectedLength = 0;
    private long initialOffset = 0;
    /**
     * Takes bytesDownloaded in finishDownload and is reset to 0 by startDownload.
     */
    public long savedBytes = 0; 
    private File downloadFile = null;
    /**
     * 30 lets writing continue and 31 stops it; the value is 0 until startDownload runs.
     */
    int stopCode = 0;
    /**
     * unbounded is true when connectNetwork got no positive bound. reachedEnd marks that the
     * current request covers the last bytes.
     */
    boolean unbounded = true, reachedEnd = false;


    /**
     * 下载的前/后一个阶段的起始位置
     */
    long nextOffset = 0;

    /**
     * Set false after no network or a failed connectNetwork; startDownload and DownloadHandler
     * update it.
     */
    boolean connected = true;
    /**
     * Bytes written since the last reset. While below 40960, requests stay at the smaller size.
     */
    long bytesDownloaded = 0;
	RandomAccessFile outputFile;
	/**
	 * Inclusive last byte of the current request.
	 */
	long endOffset;
	/**
	 * The Range header sent, such as bytes=0-40960, compared with the Range reported in the reply.
	 */
	String expectedRange = null;
	String receivedRange;
	private String rangeSpec;
	String receivedSize;

    /**
     * Creates the single instance on first use but reassigns the static player and context on
     * every call, so the last caller's player receives all callbacks.
     */
    public static StreamDownloadHelper getInstance(StreamPlayer streamPlayer) {
        if (instance == null) {
            Logger.debug("ListeningBook", "StreamDownloadHelper create download thread");
            instance = new StreamDownloadHelper();
        }
        player = streamPlayer;
        context = player.getContext();
        return instance;
    }

    /**
     * Built with Handler's no-argument constructor, so it binds to the looper of the thread that
     * constructs the instance.
     */
    protected Handler handler=new DownloadHandler(this);

    /**
     * init http connection property
     *
     * @param offset of the network to read
     * @return success or fail
     */
   
    final boolean connectNetwork(String path, long offset, long bound) {

        boolean ret =false;
        state = DownloadState.CONNECTING_NETWORK;
        // A bound of 0 or less, as startDownload passes, means the total size is unknown, so
        // DownloadHandler reads it from the reply.
        unbounded = (bound <= 0) ? true : false;
        long freeSpace = 0;

        freeSpace =getFreeSpace();
        
        // Requires at least 10485760 bytes free in the app files directory; otherwise it reports
        // code 3 and returns false.
        if (freeSpace >= 10 * 1024 * 1024) {
            int i = 3;
            // Allows up to three attempts. Only an exception while building or sending the request
            // retries, after a 2 s sleep on the calling thread. No network ends the loop at once
            // with code 6.
            while (i > 0) {
                if (NetworkStateManager.getInstance(context).isConnected()) {
                    connected = true;
                    player.setNetworkState(connected);
                    try {
                    	
                        // 下载量不足40K时,下载40K数据
                        if (bytesDownloaded < 10 * 1024 * 4) {
                            // The first 40960 bytes go in smaller requests and later ones in
                            // larger requests. For example, offset 0 gives bytes=0-40960, which is
                            // 40961 bytes inclusive, and sets nextOffset to 40961.
                            endOffset = offset + 10 * 1024 * 4;
                        } else {
                            // 其他
                            endOffset = offset + 10 * 1024 * 8;
                        }
                        // 如果超出了文件总长度,则从开始字节到最后
                        if (!unbounded && endOffset >= bound) {
                            // With a known bound, the end is clipped to the last byte, bound - 1,
                            // and reachedEnd marks this as the final request. For example, bound
                            // 30000 from offset 0 gives bytes=0-29999.
                            endOffset = bound - 1;
                            reachedEnd = true;
                        }
                        
                        // DownloadHandler requests the following chunk from this offset.
                        nextOffset = endOffset + 1;

                        rangeSpec = offset + "-" + endOffset;
                        
                        expectedRange = "bytes=" + offset + "-" + endOffset;
                        // Range ends are inclusive, hence the + 1.
                        expectedLength = endOffset - offset + 1;

                        // Replies arrive as messages to handler, which DownloadHandler processes.
                        downloadTask = new DownloadContentPresenter(context, handler,
                                DownloadType.DOWNLOAD_PART_LISTENBOOK);
                        downloadTask.getRequestId();

                        final Bundle parameters = new Bundle();
                        parameters.putString("url", path);
                        
                        HashMap<String, String> header=new HashMap<String, String>();
                        header.put("Range", expectedRange);
                        
                        parameters.putSerializable("headers", header);
                        
                        downloadTask.sendRequestWithParams(parameters);
                        
                        ret = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        i -= 1;
                        Logger.info("ListeningBook", "StreamDownloadHelper.connectNetwork(), e=" + e.toString());
                        Logger.debug("ListeningBook", "StreamDownloadHelper.connectNetwork(), try_num: " + i);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // After the third failure code 1 is reported, and the i == 0 check after
                        // the loop makes the result false.
                        if (i == 0) {
                            player.reportException(1);
                        }
                    }

                } else {
                    Logger.info("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), not allowed to connect");
                    connected = false;
                    player.reportException(6);
                    ret = false;
                    break;
                }

            }
            if(i==0){
                 ret = false;
            }

        } else {
            player.reportException(3);
            ret = false;
        }
        
        return ret;

    }

    /**
     * write the buffer that downloaded from the network
     */
    final void writeChunk() {
        // The file is downloadingMedia.dat under Reader_qljx/Books in the app files directory.
        // RandomAccessFile in rw mode creates a missing file, but a missing directory makes the
        // open fail and reports code 4.
        String downloadMediaPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + ("/Reader_qljx/Books/");
        if (downloadFile == null) {
            downloadFile = new File(downloadMediaPath, "downloadingMedia.dat");
        }
        
        try {
			outputFile = new RandomAccessFile(downloadFile, "rw");
			long curPos = outputFile.length();
			// Seeking to the current length makes every write an append, so chunks must be written
			// in order.
			outputFile.seek(curPos);
		} catch (Exception e) {
			Logger.debug(
					"ListeningBook",
					"StreamDownloadHelper, not found the downloaded file");
			e.printStackTrace();
			player.reportException(4);
			return;

		}
        state = DownloadState.DOWNLOADING;
        // stopCode 30:正常运行,31:停止下载
        if (stopCode == 31) {

            Logger.verbose("ListeningBook","StreamDownloadHelper.downloadAudioIncrement, stop downloading");
            bytesDownloaded = 0;
            deleteDownloadFile();

        } else {
            if (outputFile != null && downloadFile != null) {
                try {
            		outputFile.write(buffer, 0, buffer.length);
            		// The file is closed after each chunk and reopened on the next call.
            		outputFile.close();
                    Logger.debug("ListeningBook","------------after write size:" + downloadFile.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), e=" + e.toString());
                    return;
                }

                bytesDownloaded += buffer.length;
                Logger.error("ListeningBook", "StreamDownloadHelperrwData currentDownloadedBytes" + bytesDownloaded);
                // A matching range reports the running total to the player. A mismatch deletes the
                // whole file and resets bytesDownloaded.
                if (expectedRange.equals(receivedRange)) {
                	Logger.debug("ListeningBook", "-------headerStr.equals(mRange)");
                	player.notifyDownloadedBytes(bytesDownloaded);
                } else {
                	Logger.debug("ListeningBook", "Error-------!headerStr.equals(mRange)");
                	deleteDownloadFile();
                }
                // Clearing buffer lets DownloadHandler go on to request the next range or finish.
                buffer = null;


            } else {
                Logger.debug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(),should not come here!!!!!");

            }
        }
    }

    /**
     * Returns free bytes as block size times available blocks, or 0 when the files directory is
     * missing, which then fails the 10 MB check.
     */
    private long getFreeSpace(){
    	File tempFile = new File(context.getApplicationContext().getFilesDir().getAbsolutePath());
        long freeSpace = 0;
        if (tempFile.exists() && tempFile.isDirectory()) {
            StatFs statfs = new StatFs(context.getApplicationContext().getFilesDir().getAbsolutePath());
            long blockSize = statfs.getBlockSize();
            long freeBlocks = statfs.getAvailableBlocks();
            freeSpace = blockSize * freeBlocks;
            Logger.debug("ListeningBook", "StreamDownloadHelpercurrent free size: " + freeSpace + " byte");
        }
        return freeSpace;
    }
    /**
     * Closes any open output file, moves bytesDownloaded into savedBytes, resets the counter and
     * returns the state to IDLE.
     */
    final void finishDownload() {
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), exception occurs when close output file stream");
            }
            outputFile = null;
        }
        reachedEnd = false;
        savedBytes = bytesDownloaded;
        bytesDownloaded = 0;
        state = DownloadState.IDLE;
    }

    /**
     * 得到下载的文件
     */
    public File getDownloadFile() {
        // Returns the file only while it exists on disk; otherwise the result is null.
        if (downloadFile != null && downloadFile.exists()) {
            return downloadFile;
        } else {
            Logger.debug("ListeningBook", "delete the file!!!!!!!!!!!!!!!!!!!!!");
            deleteDownloadFile();
        }
        return null;
    }

    /**
     * Only stores the code. DownloadHandler and writeChunk check for 31 when the next reply
     * arrives, so a request already sent is still received.
     */
    public void requestStop(int code) {
        Logger.debug("ListeningBook", "StreamDownloadHelper to stop downloading");
        stopCode = code;
        if(stopCode == 31){
        }
        
    }

    /**
     * start download
     */
    public void startDownload(String path, final long downloadBytes) {
        Logger.debug("ListeningBook", "StreamDownloadHelper.startDownload, path: " + path + "\n offset: " + downloadBytes);
        url = path;
        // Stop code 30 lets writes continue; savedBytes and unbounded are reset for a new stream.
        stopCode = 30;
        unbounded = true;
        savedBytes = 0;

        // downloadBytes is scaled by 4.0 to a byte offset, matching mOffset * 4.0 in
        // SecondaryProgressUpdater; for example, 1000 starts the range at byte 4000. A bound of 0
        // leaves the total size to the first reply.
        if (connectNetwork(url, (long) (downloadBytes * 4.0), 0)) {
            Logger.debug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, connected to network");
            connected = true;
            player.setNetworkState(connected);
        } else
            connected = false;
    }

    public void deleteDownloadFile() {
        Logger.debug("ListeningBook", "-------------deleteDownloadMediaFile, delete the file");
        // Only an existing file is deleted, and only then are the reference and bytesDownloaded
        // reset.
        if (downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
            downloadFile = null;
            bytesDownloaded = 0;
        }
    }

}
