/*
 * Timed loading dialog built on a non-cancelable ModelessDialogHolder that shows the loading
 * string. show() queues the instance in the static pendingDialogs, starts ProgressHandler's tick
 * loop and shows the dialog. dismiss() stops the ticks, hides the dialog, and removes the instance
 * from the queue even if hiding throws. cleanupDialogs() walks the queue and calls dismissSafely()
 * on each entry, which does the same work without touching the queue, then drops the entry through
 * the iterator. Any method that finds the dialog's window or context missing clears the whole
 * queue.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 提供支持超时处理的进度对话框
 */
public class ProgressAlertDialog {
    /**
     * 缓存已显示的ProgressAlertDialog，防止Dialog泄漏
     */
    public static Queue pendingDialogs = new LinkedList();
    
    protected Context context;
    
    private ModelessDialogHolder dialog;
    
    private Handler handler;
    
    /**当前进度*/
    int progress = 0;
    
    /**
     * 取消当前所有的Dialog
     */
    public static synchronized void cleanupDialogs() {
        // Each dismissed entry leaves the queue; the queue is cleared when any non-null entry
        // reports a lost window.
        boolean needCleanup = false;
        if (pendingDialogs.size() > 0) {
            for (Iterator i = pendingDialogs.iterator(); i.hasNext();) {
                ProgressAlertDialog dialogEntry = (ProgressAlertDialog) i.next();
                if (dialogEntry != null) {
                    // dismissSafely sits to the left of || so it runs for every entry, even after
                    // an earlier entry has reported a lost window.
                    needCleanup = dialogEntry.dismissSafely() || needCleanup;
                    i.remove();
                }
            }
            if (needCleanup) {
                pendingDialogs.clear();
            }
        }
    }

    /**
     * 构造函数
     * @param context 应用上下文
     */
    public ProgressAlertDialog(Context context) {
        this.context = context;
        dialog = new ModelessDialogHolder(context, false);
        dialog.setMessage(context.getString(R.string.shoppingcart_loading_dialog));
        dialog.setCancelable(false);
        // The no-argument Handler binds to the constructing thread's Looper, so build this on a
        // thread that has one.
        handler = new ProgressHandler(this);
    }
    
    /**
     * 显示Dialog
     */
    public synchronized void show() {
        // Nothing is shown on this path: the queue is emptied, dropping every other registered
        // instance as well.
        if (null == dialog || dialog.getWindow() == null || dialog.getContext() == null) {
             //先清除内部的引用
            Logger.error("s", "leak window error ,show");
            pendingDialogs.clear();
            return;
        }
        
        //记录新的dialog句柄
        
        pendingDialogs.offer(this);
        
        Logger.error("s", "inserting a new dialog:" + this);
        Logger.error("s", "Current Dialog list:");
        int nerr = 0;
        for (Iterator iterator = pendingDialogs.iterator(); iterator.hasNext(); nerr++) {
            Logger.info("s", "#" + nerr + ": Dialog " + iterator.next());
        }
        // Starts the timeout: the first tick runs at once, then one runs every 900 ms until
        // progress reaches 100.
        handler.sendEmptyMessage(0);
        try {
            if (!dialog.isShowing()) dialog.showSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 收起Dialog
     */
    public synchronized void dismiss() {
        if (null == dialog || dialog.getWindow() == null || dialog.getContext() == null) {
            //先清除内部的引用
           Logger.error("s", "leak window error ,dismiss ");
           pendingDialogs.clear();
           return;
       }
        try {
            // Stopping the ticks first keeps a queued message from firing the timeout after this
            // dismissal.
            if (null != handler)
                handler.removeMessages(0);
            //捕获异常（dialog已经不能够显示了）。 
            progress = 0;
            if (null != dialog && dialog.isShowing()) {
                dialog.dismissSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //不管怎样都需要移除该dialog。
            //移除dialogs句柄
            if (pendingDialogs.remove(this)) {
                Logger.error("s", "#: remove " + this);
            }
        }
    }
    
    
    /**
     * 收起Dialog
     * @return true,窗口已失效；false,已正常收起
     */
    public synchronized boolean dismissSafely() {
        // Unlike dismiss(), never touches pendingDialogs, so cleanupDialogs can remove entries
        // through its own iterator without a ConcurrentModificationException.
        boolean hasWindow = true;
        if (null == dialog || dialog.getWindow() == null || dialog.getContext() == null) {
           hasWindow = false;
       } else {
            try {
                if (null != handler)
                    handler.removeMessages(0);
                //捕获异常（dialog已经不能够显示了）。 
                progress = 0;
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismissSafely();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
       }
       // True means the window was lost, which makes cleanupDialogs clear the queue.
       return !hasWindow;
    }
}
