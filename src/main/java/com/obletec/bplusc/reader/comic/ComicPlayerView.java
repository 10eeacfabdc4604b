package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.codec.DrmErrorToast;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.download.listener.DownloadListener;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.reader.DataCallback;
import com.obletec.bplusc.reader.PageLoader;
import com.obletec.bplusc.reader.DataRequest;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Hosts one ComicPage at a time and feeds it data from a local file, a local data file or the
 * PageLoader. Non-p2f pages are driven by a worker thread running run(). P2f pages get no thread
 * from this class.
 */
public class ComicPlayerView extends RelativeLayout implements DownloadListener, DataCallback, Runnable {

    /**
     * comic page
     */
    public ComicPage player;               

    /**
     * Timeout for a pending data request, in ms. run() adds 50 per pass, so it takes about 960
     * passes, at least 48 s of sleeping, before message 3 is sent.
     */
    private static int waitLimit = 48000;

    /**
     * Static, so it is shared by every instance. jumpTo sets it when it has to resume a paused
     * comic. onPageTurned then pauses again and clears it.
     */
    public static boolean resumePending = false;

    /**
     * Static gate for fetchData. While it is false, online fetches return null. It is set back to
     * true after a loader error and when a comic starts.
     */
    public static boolean canFetch = true;

    private FileInputStream fileStream;

    /**
     * 等待
     */
    private boolean waiting;

    /**
     * ChapterInfoPresenter
     */
    private ChapterInfoPresenter presenter;

    /**
     * the local comic file
     */
    public File localFile;

    public File partFile;
    /**
     * handler for comic handler progress
     */
    private ComicProgressHandler progressHandler;

    /**
     * path
     */
    private String path;

    /**
     * whether the comic comes from online
     */
    private boolean online;

    /**
     * whether the operation on comic is stopped
     */
    private boolean stopped;

    /**
     * whether the worker thread should finish
     */
    private boolean drawFinished;

    /**
     * the list of comic fectching
     */
    private Vector pendingRequests = new Vector();
    /**
     * catch map of the comic
     */
    private Hashtable cache = new Hashtable();

    /**
     * last page of the comic
     */
    int pageRaw = 0;
    /**
     * whether the comic is paused
     */
    boolean isPaused = false;
    
    /**
     * comic's elapse time
     */
    int elapsed = 0;
    
    /**
     * whether is request comic data
     */
    boolean isRequestData = true;
    
    /**
     * Created by the first non-p2f start() and reused afterwards. Later starts wake it instead of
     * creating another, unless finish() has ended it.
     */
    private Thread thread = null;         
    
    /**
     * buffer
     */
    private byte[] buffer = new byte[20000];

    /**
     * the cuttent offset of the comic soure
     */
    int currentOffset = -1;

    /**
     * wether the comic is sitted to default page
     */
    boolean isSetToDefault = false;

    /**
     * retry count of comic
     */
    private int retryCount = 0;

    /**
     * the index of the comic key page
     */
    private int keyPage = 0;

    /**
     * whether to reload the comic
     */
    public boolean isReload = false;

    /**
     * the comic is completely loaded
     */
    public boolean isCompleteLoad = false;

    /**
     * the data of the comic
     */
    private byte[] partData = null;

    /**
     * Lets an empty data file raise message 5 only once per data file path. setDatafilePath resets
     * it.
     */
    private boolean emptyFileReported = false;

    private String datafilePath = null;
    /**
     * the data loader of the comic
     */
    private PageLoader loader = null;

    /**
     * the comic is visible
     */
    public boolean visible = false;
    /**
     * whethter use speed limit
     */
    private boolean useSpeedLimit = false;
    /**
     * whethter is p2f 
     */
    boolean mIsP2f = false;
    /**
     * whether the player is waiting for data
     */
    private boolean acceptData = false;
    /**
     * the p2f state
     */
    public int p2fState = 0;

    /**
     * whether touch event is enable
     */
    private boolean touchEnable=true;
    
    /**
     * the context
     */
    Context mContext;
    
    /**
     * the width of the screen
     */
    protected int mWidth;
    
    /**
     * the height of the screen
     */
    protected int mHeight; 
    
    private DrmErrorToast errorToast;

    /** The first page has shown. */
    public boolean pagesReady = false;

    /** A purchase reply is awaited before the next chapter opens. */
    public boolean waitingForSubscribe = false;

    /** The comic's sound: on or off, and its level, 0 to 255. */
    boolean volumeEnabled = true;
    int volumeLevel = 255;
    
    /**
     * constructor
     * 
     * @param context
     *            context
     */
    public ComicPlayerView(Context context) {
        // The context must be an Activity, because it is cast to one here and in start(). The
        // screen size comes from the display metrics, not the layout.
        super(context);
        this.mContext = context;
        DisplayMetrics metrics = getContext().getApplicationContext().getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        errorToast = DrmErrorToast.getInstance((Activity) this.mContext);
        emptyFileReported = false;

    }

    /**
     * read length bytes of the file at path, starting at offset
     * 
     * @param offset
     *            offset
     * @param length
     *            length
     * 
     * @return the byte data in this range
     */
    private byte[] readRange(int offset, int length) {
        // Opens path on every call. Returns null if the file can't be opened. Once the array is
        // allocated it is returned even if reading stopped early, and any unread bytes stay zero.
        // Failures other than EOF also send message 5.
        DataInputStream stream = null;
        byte buffer[] = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(path);
            stream = new DataInputStream(fileStream);
            if (offset > 0) {
                int n = (int) stream.skip(offset);
                if (n != offset) {
                }
            }
            buffer = new byte[length];
            stream.readFully(buffer);
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            this.progressHandler.sendEmptyMessage(5);
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * wait for response
     */
    private synchronized void awaitResume() {
        // Parks the calling thread until signalResume. The loop waits again after spurious
        // wakeups, and interruptions are swallowed. Both methods synchronize on this view.
        waiting = true;
        while (waiting) {
            try {
                wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * notify all thread to resume
     */
    private synchronized void signalResume() {
        waiting = false;
        notifyAll();
    }
    
    /**
     * read the whole data file and delete it
     * 
     * @return the file content
     */
    private synchronized byte[] loadDataFile() {
        // Reads the whole file at datafilePath and then deletes it, so each data file is delivered
        // once. Returns null if the file doesn't exist. A zero-length file yields an empty array,
        // not null.
        Logger.info("ComicReader", "ComicPlayerView.fetchPartContentData() entered");
        byte[] buffer = null;
        try {
            partFile = new File(datafilePath);
            if (partFile.exists()) {
           
                fileStream = new FileInputStream(partFile);
                DataInputStream stream = new DataInputStream(fileStream);
                int file_len = (int) partFile.length();
                if (file_len == 0 && !emptyFileReported) {
                    progressHandler.sendEmptyMessage(5);
                    emptyFileReported = true;
                }
                buffer = new byte[file_len];
                stream.readFully(buffer);
                try {
                    fileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                partFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * get the key word of a page
     * 
     * @param offset
     *            offset
     * @return key word of the page
     */
    public String fetchKey(long offset) {
        // keyPage is kept so that onError can request the key for the same page again.
        keyPage = (int) offset;
        String key=null;
        if(ComicReader.getInstance() != null){
            key = DownloadManager.getInstance(ComicReader.getInstance()).requestKey(String
                    .valueOf(keyPage), this);
            
        }
        Logger.debug("ComicReader", "key = " + key);
        return key;
    }

    /**
     * release the data source
     */
    public void release() {
        // Setting stopped parks the worker thread on its next pass. Once player is null,
        // onDataReceived drops incoming data.
        stopped = true;
        if (player != null) {
            player.release();
            player = null;
            loader = null;
            cache.clear();
        }
        acceptData = false;
    }

    // implements a interface DownloadListener
    /**
     * handle error
     * 
     * @param errorCode
     *            the error Code of the error
     */
    @Override
    public void onError(int errorCode) {
        Logger.info("ComicReader", "ComicPlayerView.handleError(errorCode=" + errorCode + ") entered");
        switch (errorCode) {
        case 0:
            break;
        case 401: {
            // The first two 401 errors request the key again. The third shows the error toast and
            // then continues into the default branch.
            retryCount++;
            if (retryCount < 3) {
                if(ComicReader.getInstance() != null){
                    DownloadManager.getInstance(ComicReader.getInstance())
                    .requestKey(String.valueOf(keyPage), this);
                }
                return;
            }
            errorToast.showError(errorCode);
        }
        default: {
            // When connected and ComicReader.isOnline is false, a reload starts, and isReload
            // stops run() from sending the timeout message. Otherwise message 10 is sent.
            if((ComicReader.getInstance() != null) 
                && !ComicReader.isOnline 
                && NetworkStateManager.getInstance(mContext).isConnected()){
                isReload   = true;
                ComicReader.getInstance().getPageId();
                Integer.parseInt(ComicReader.getInstance().getBlockId());
                presenter = new ChapterInfoPresenter(ComicReader.getInstance(), ComicReader.getInstance().uiHandler);
                ComicReader.getInstance().sendGetChapterInfoRequest();
                ComicReader.getInstance().addRequestOrder();
            }else{
                progressHandler.sendEmptyMessage(10);
            }
        }
        }
    }

    // implements a interface DataCallback
    /**
     * data received in this method
     * 
     * @param state
     *            state of the data
     * @param data
     *            the request data
     * 
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDataReceived(int state, DataRequest request, byte[] data) {
        // ids must use the same "start-end" format as the key in fetchData. For example, offset
        // 100 with length 200 gives "100-300". If the formats differ, cached data is never found.
        String ids = request.offset + "-" + (request.offset + request.length);
        Logger.info("ComicReader", "ComicPlayerView.dataReceived(state=" + state + ",rd.req=" + ids + ", data length="
                + (data == null ? 0 : data.length) + ") entered");
        // On error the data is dropped and the fetch gate is reopened.
        if (state == PageLoader.STATE_ERROR) {
            progressHandler.sendEmptyMessage(6);
            canFetch = true;
            return;
        }
        // Removing the matching entry lets a later fetchData call request this range again.
        for (int i = 0; i < pendingRequests.size(); i++) {
            String cur = (String) pendingRequests.elementAt(i);
            if (cur.equals(ids)) {
                pendingRequests.removeElement(cur);
            }
        }
        if (data != null) {
            if (player != null) {
                // If the p2f player is still waiting on a fetch that returned null, the data goes
                // straight to it. Otherwise it is cached for the next fetch of the same range.
                if (mIsP2f && acceptData) {
                    player.setData(data);
                    acceptData = false;
                } else {
                    cache.put(ids, data);
                }
            }
        }
        
        
    }

    /**
     * set local data file path
     * 
     * @param path
     *            data path
     */
    public void setDatafilePath(String path) {
        Logger.info("ComicReader", "ComicPlayerView.setDatafilePath(datafilePath=" + path + ") entered");
        // Resetting the flag lets an empty file at the new path be reported.
        emptyFileReported = false;
        datafilePath = path;
        // If the player is still waiting for data, the file is delivered at once.
        if (mIsP2f && acceptData) {
            byte[] fileData = loadDataFile();
            if (fileData != null && player != null) {
                acceptData = false;
                player.setData(fileData);
            }
        }
    }

    /**
     * start showing comic file
     * 
     * @param path
     *            path of comic file
     * @param isOnline
     *            whether the file come from online
     * @param index
     *            page index
     */
    public void start(String path, boolean isOnline, int index,String suffix) {
        // Resets state for a new comic. A suffix of ".p2f" in any case selects P2fComicPage;
        // anything else selects ComicEngineAdapter.
        Logger.info("ComicReader", "ComicPlayerView.start(path=" + path + ", isOnline=" + isOnline + ", page=" + index
                + ") entered, not find file Path =" + this.path);
        this.path = path;
        this.online = isOnline;
        // A load error closed the last reader with the gate shut (ComicProgressHandler).
        canFetch = true;
        if (".p2f".equalsIgnoreCase(suffix)) {
            mIsP2f = true;
        } else {
            mIsP2f = false;
        }
        isPaused = false;
        visible = false;
        currentOffset = -1;
        isSetToDefault = false;
        if (player != null) {
            release();
            player = null;
        }
        Logger.debug("ComicReader", "mIsP2fComic = " + mIsP2f);
        if (mIsP2f) {
            player = new P2fComicPage(mWidth, mHeight, (Activity) mContext, this, isOnline);
        } else {
            try {
                player = new ComicEngineAdapter(mWidth, mHeight, (Activity) mContext, this, isOnline);
            } catch (RuntimeException e) {
                // Without an engine the player stays null, which every use of it checks.
            }
        }
        if (loader == null) {
            loader = new PageLoader(mContext);
        }
        if (progressHandler == null) {
            progressHandler = new ComicProgressHandler(this);
        }

        // new File does not check that the file exists. This branch is reached only when the path
        // is null.
        if (!this.online) {
            try {
                localFile = new File(this.path);

            } catch (Exception e) {
                Logger.error("ComicReader", "ComicPlayerView.start(), not find file Path =" + this.path);
                e.printStackTrace();
                Toast.makeText(mContext, mContext.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG)
                        .show();
                if (ComicReader.getInstance() != null) {
                    ComicReader.getInstance().finish();
                }
            }
        }

        elapsed = 0;
        if (player != null) {
            // Ranges cached for the previous comic are dropped before the new player asks for
            // data.
            cache.clear();
            player.seekTo(index);
        }
        // stopped must be cleared before signalResume. Otherwise the woken thread would park again
        // on its next pass.
        this.stopped = false;
        drawFinished = false;
        if (!mIsP2f) {
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(this, "ComicThread");
                thread.start();
            } else {
                signalResume();
            }
        }
    }

    /**
     * set visibility of the comic view
     * @param show 
     *             to show the comi view
     */
    public void setVisible(boolean show) {
        visible = show;
        if (visible) {
            if(ComicReader.getInstance() != null){
                // the first page is up: the reader's tap zones and page indicator come alive
                pagesReady = true;
                ComicReader.getInstance().miguShown = true;
                ComicReader.getInstance().setNeedRefresh(true);
                ComicReader.getInstance().scheduleRefresh();
            }
        } 
    }

    /**
     * fetch comic file content
     * 
     * @param offset
     *            the begin of the range
     * @param length
     *            length of the range
     * @return the byte array of the range
     */
    public byte[] fetchData(int offset, int length) {
        // Returns the requested range now, or null if it will arrive later through onDataReceived
        // or setDatafilePath. acceptData stays true while the caller is still waiting.
        if (path == null) {

            return null;
        }
        try {
            acceptData = true;
            if (!online) {
                // Local files are read synchronously.
                partData = readRange(offset, length);
                if (partData != null) {
                    acceptData = false;
                }

                return partData;
            }
            if (canFetch) {

                // An offset of -1 means the data comes from the data file set by setDatafilePath,
                // not from a ranged download.
                if (offset != -1) {
                    String key = "" + offset + "-" + (offset + length);
                    buffer = null;
                    buffer = (byte[]) cache.get(key);
                    if (buffer != null) {
                        cache.remove(key);
                        acceptData = false;
                        return buffer;
                    } else {

                        // A range that has already been requested is not requested again. The
                        // caller gets null and waits.
                        for (int i = 0; i < pendingRequests.size(); i++) {
                            String cur = (String) pendingRequests.elementAt(i);
                            if (cur.equals(key)) {
                                Logger.info("ComicReader", "ComicPlayerView.fetchData(offset=" + offset + ", length="
                                        + length + ") returned null, data request is in handling queue");
                                return null;
                            }
                        }
                        pendingRequests.add(key);
                        if (PhoneStateHelper.getInstance(mContext).isNetworkAllowed()) {
                            DataRequest request = new DataRequest(path, 0, offset, length);
                            loader.load(this, request, "2");
                        } else {
                            // Without network permission the range is recorded as pending but not
                            // loaded. A broadcast is sent unless checkAndDismissDialogs returns
                            // true, and run() adds a one-second pause.
                            isRequestData = false;
                            if (ErrorDialog.checkAndDismissDialogs(mContext) == false) {
                                Logger.debug("ComicReader", "ComicPlayerView fetchData() netWoek un connected before send broadcast");
                                Intent i = new Intent("com.renvilia.reader.qljx.COMICREADER");
                                mContext.sendBroadcast(i);
                            }
                            try {
                                useSpeedLimit = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (datafilePath != null) {
                        byte[] fileData = loadDataFile();
                        if (fileData != null) {
                            acceptData = false;
                        }
                        return fileData;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here ends the reader activity.
            Toast.makeText(mContext, mContext.getString(R.string.file_input_faild), Toast.LENGTH_LONG).show();
            Logger.debug("ComicReader", e.getMessage());
            e.printStackTrace();
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().finish();
            }
        }
        return null;
    }

    /**
     * set draw finished
     */
    public void finish() {
        // The flag is set before waking the thread so that a parked worker leaves run() instead of
        // looping.
        drawFinished = true;
        signalResume();
    }

    /**
     * set the data path
     * 
     * @param path
     *            the data path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * set pause state
     * 
     * @param paused
     *            stae of the pause
     */
    public void setPaused(boolean paused) {
        if (player != null) {
            player.setPaused(paused);
        }
    }

    /**
     * set the duration
     * 
     * @param value
     *            duration
     */
    public void setDuration(int value) {
        if (player != null) {
            player.setDuration(value);
        }
    }

    /**
     * report progress
     * 
     * @param percent
     *            progress percent
     * @param total
     *            total
     */
    public void reportProgress(int percent, int total) {
        if(ComicReader.getInstance() != null){

            ComicReader.getInstance().updatePageIndicator(percent, total);
        }
    }

    /**
     * pause the comic
     */
    public void pause() {
        if (player != null) {
            player.start();
            // The page at pause time is kept in pageRaw, and run() compares the current page
            // against it.
            pageRaw = player.getCurrentPage();
        }
        isPaused = true;
    }

    /**
     * jump to a page
     * 
     * @param page
     *            page index
     */
    public void jumpTo(int page) {
        if (player != null) {
            // A paused comic is resumed for the jump. resumePending makes onPageTurned pause it
            // again once the jump lands.
            if (isPaused) {
                resume();
                resumePending = true;
            } else {
                resumePending = false;
            }
            player.jumpTo(page);
            isSetToDefault = true; 
        }
    }

    /**
     * set whether the comic is showing
     * @param show
     *            show or not
     */
    public void setShowing(boolean show) {
        if (player != null) {
            player.setShowing(show);
        }
    }

    /**
     * resume the paused comic
     */
    public void resume() {
        if (player != null) {
            player.stop();
        }
        isPaused = false;
        pageRaw = 0;
    }

    /**
     * set the scale
     * @param value
     *            scale value
     */
    public void setScale(int value) {
        if (player != null) {
            player.setScale(value);
        }
    }

    public void setScreenAlwaysOn(boolean on) {
        setKeepScreenOn(on);
    }

    public void setVolumeEnabled(boolean enabled) {
        volumeEnabled = enabled;
    }

    public void setVolumeLevel(int level) {
        volumeLevel = level;
    }

    /** The page is drawn again for the new height. */
    public void setFullScreen(boolean full) {
        postInvalidate();
    }

    /**
     * set stopped flag
     * @param stop
     *            stop or not
     */
    public void setStopped(boolean stop) {
        stopped = stop;
    }

    /**
     * dispatch touch event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnable) {
            return super.dispatchTouchEvent(ev);
        } else {
            // When touch is disabled, children get a copy of the event marked ACTION_CANCEL, so
            // any gesture they are tracking ends.
            MotionEvent event = MotionEvent.obtain(ev);
            event.setAction(MotionEvent.ACTION_CANCEL);
            return super.dispatchTouchEvent(event);
        }

    }
    
    /**
     * get the page index of the current page
     * @return page index
     */
    public int getCurrentPage() {
        return (player != null)?player.getCurrentPage():0;
    }

    /**
     * set the p2f state
     * @param state 
     */
    public void setP2fState(int state) {
        p2fState = state;
        Logger.debug("ComicReader", "ComicPlayerView mP2fState = " + p2fState);
        if(ComicReader.getInstance() != null){
            // Acts only while the toolbar is shown. State 1 enters full screen and state 0 leaves
            // it. Other states are only stored.
            if (ComicReader.getInstance().toolbarVisible && state == 1) {
                ComicReader.getInstance().fullScreen();
            } else if (ComicReader.getInstance().toolbarVisible && state == 0) {
                ComicReader.getInstance().notFullScreen();
            }
            
        } 
        
    }

    /**
     * whether the comic is online
     * @param online
     *             comic is online or not
     */
    public void setOnline(boolean online) {
        this.online = online;
        Logger.error("ComicReader", "ComicPlayerView.setOnline(mIsOnLine=" + this.online + ")");
    }
    
    /**
     * return the page count of the comic file
     * @return page count of comic
     */
    public int getPageCount() {
        return (player != null)?player.getPageCount():0;
    }

    /**
     * notify the exception in showing comic
     * @param value
     *             error value
     */
    public void notifyException(int value) {
        Logger.info("ComicReader", "ComicPlayerView.notifyException(), errorCode=" + value);
        // -3, -2 and -1 become messages 9, 7 and 8. Other values are ignored. This needs
        // progressHandler, which start() creates.
        switch (value) {
        case -3:
            progressHandler.sendEmptyMessage(9);
            break;
        case -2:
            progressHandler.sendEmptyMessage(7);
            break;
        case -1:
            progressHandler.sendEmptyMessage(8);
            break;
        default:
            break;
        }
    }
    
    /**
     * set action touchable attribute
     * @param touchable
     *             touchable or not
     */
    public void setTouchEnabled(boolean touchable) {
        touchEnable=touchable;
        
    }


    /**
     *  turn the page to previous page
     */
    public void prevPage() {
        if (player != null) {
            // The page is recorded before turning, so run() sees the change and sends message 2.
            pageRaw = player.getCurrentPage();
            player.prevPage();
        }

    }

    /**
     * set the read mode of the comic file
     * @param readMode
     *            read mode of the comic file
     */
    public void setReadMode(int readMode) {
        if (player != null) {
            player.setReadMode(readMode);
        }

    }
    
    /**
     * turn the page to next page
     */
    public void nextPage() {
        if (player != null) {
            pageRaw = player.getCurrentPage();
            player.nextPage();
        }
    }

    /**
     * handle the p2f action button
     * @param page
     *             page
     */
    public void handleAction(int page) {
        switch (page) {
        case 1:
            if(ComicReader.getInstance() != null){
                ComicReader.getInstance().openBookDetailPage();
            }
            
            break;
        case 2:
            if(ComicReader.getInstance() != null){
                ComicReader.getInstance().loginThenPurchase();
            }
            break;
        case 3:
            if(ComicReader.getInstance() != null){
                ComicReader.getInstance().loginThenContinue();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * page view come to end
     */
    public void onEnd() {
        // A paused comic is resumed before the end is reported.
        if (isPaused) {
            resume();
        }
        progressHandler.sendEmptyMessage(4);
    }

    /**
     *  notify the page has turned
     */
    public void onPageTurned() {
        // Clearing elapsed and isRequestData stops the request timeout.
        elapsed = 0;
        isRequestData = false;
        progressHandler.sendEmptyMessage(0);
        if (resumePending) {
            pause();
            resumePending = false;
        }
    }
    
    /**
     * start to request data
     */
    public void requestData() {
        Logger.info("ComicReader", "ComicPlayerView.requestingData() entered");
        // While a jump is pending, the comic counts as paused. Message 1 is skipped on first entry
        // and before start() has created the handler.
        if (resumePending) {
            isPaused = true;
        }
        isRequestData = true;
        if( (ComicReader.getInstance() != null) && !ComicReader.getInstance().isFirstIn() &&  (progressHandler != null)){
            progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * mark that data is being requested
     */
    public void setRequesting() {
        isRequestData = true;
    }

    /** {@inheritDoc} */
    @Override
    public void onDraw(Canvas screen) {
        // Nothing is drawn until setVisible(true).
        if (player != null && visible) {
            this.player.draw(screen);
            
            }
        }

    /**
     * run method 
     */
    @Override
    public void run() {
        // Runs one pass about every 50 ms. While stopped, the thread parks in awaitResume.
        while (!drawFinished) {
            if (stopped) {
                Logger.error("ComicReader", "ComicPlayerView.run(), mStop is " + stopped);
                awaitResume();
            }
            try {
                // current page differs from the recorded one
                if (pageRaw >= 0 && player != null && player.getCurrentPage() != pageRaw) {
                    progressHandler.sendEmptyMessage(2);
                }
                
                if (player != null) {
                    player.tick();
                }
                
                postInvalidate();
                Thread.sleep(50);
            } catch (Exception e) {
                Logger.error("ComicReader", "ComicPlayerView.run() Exception");
                e.printStackTrace();
                // This thread has no looper, so the message is shown from the main thread.
                progressHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.logical_uadate_error), Toast.LENGTH_LONG).show();
                    }
                });
                
                if(ComicReader.getInstance() != null){
                    ComicReader.getInstance().finish();
                }
            }

            // elapsed grows only while a request is pending. Once past waitLimit, message 3 is
            // sent on every pass until data arrives or a reload is active.
            if (isRequestData) {
                if (elapsed <= waitLimit) {
                    elapsed += 50;
                } else if (!isReload) {
                    progressHandler.sendEmptyMessage(3);
                }
            }
            // Adds one extra one-second pause after fetchData found the network not allowed.
            if (useSpeedLimit) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Logger.debug("ComicReader", "ComicPlayerView.run() sleep has Exception");
                    e.printStackTrace();
                }
                useSpeedLimit = false;
            }

        }

    }



}
