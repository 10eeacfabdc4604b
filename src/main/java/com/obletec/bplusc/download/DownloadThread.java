/*
 * Runs downloads on a thread of its own, in one of two modes. Mode 1 hands this thread to the
 * app's task manager. Mode 2 downloads the single url, or, when that is empty, each non-empty url
 * in the list, through the download manager, with this thread as the progress listener. The list
 * constructor always sets mode 2, and any other mode does nothing.
 */
package com.obletec.bplusc.download;

import android.content.Context;

import com.obletec.bplusc.codec.AppManager;
import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.download.listener.DownloadListener;
import com.obletec.bplusc.util.StringUtils;

public class DownloadThread extends Thread implements DownloadListener{
    
    private int mode = 0;
    private String url;
    private Context context;
    private String[] urls;

    public DownloadThread(String low, String high, String type, Context context, int mode) {
        // Types 1 and 3 take the low url, and types 2 and 6 the high one. Any other type leaves
        // url null, so mode 2 falls through to urls, which this constructor leaves null, and
        // nothing is downloaded.
        switch (StringUtils.getType(type)) {
            case 1:
            case 3:
                url = low;
                break;
            case 2:
            case 6:
                url = high;
                break;
            default:
                break;
        }
        this.context = context;
        this.mode = mode;
    }

    public DownloadThread(String[] urlList, Context context) {
        this.urls = urlList;
        this.context = context;
        this.mode = 2;
    }
    
    private void enqueue() {
        try {
            // A failure to queue is printed and swallowed, so run still finishes.
            AppManager.getInstance().addTask(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void destroy() {}
    
    @Override
    public void run() {
        switch (mode) {
            case 1:
                enqueue();
                break;
            case 2:
                // 如果url不为空,则直接下载url
                if (!StringUtils.isEmpty(url)) {
                    DownloadManager.getInstance(context).download(url, this);
                    // A single non-empty url takes priority, and the list is then ignored.
                    break;
                }
                // url为空,则下载urls
                if (urls == null) {
                    break;
                }
                for (String url : urls) {
                    if (!StringUtils.isEmpty(url)) {
                        DownloadManager.getInstance(context).download(url, this);
                    }
                }
                break;

            default:
                break;
        }
        // No Runnable was given to the Thread constructor, so this call adds nothing.
        super.run();
    }
    
    /**
     * Progress reports from the download manager are ignored.
     */
    @Override
    public void onProgress(int progress) {}
}
