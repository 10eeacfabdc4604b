/*
 * Runs message handling on a dedicated background thread. initThread starts a HandlerThread, waits
 * for its Looper and binds a Handler to it, so messages sent to handler run on that thread. The
 * named constructor routes messages to this object's handleMessage, while the two-argument
 * initThread routes them to another callback. The no-argument constructor creates no thread, so
 * handler stays null until initThread is called.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 多线程封装类
 *
 */
public abstract class BaseHandlerWorker implements Handler.Callback {
    protected Looper looper;
    protected HandlerThread thread;
    protected Handler handler;

    /**
     * 构造函数
     */
    protected BaseHandlerWorker() {

    }

    /**
     * 构建实例
     * @param name 线程名
     */
    protected BaseHandlerWorker(String name) {
        initThread(name);
    }


    private void initThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        // getLooper blocks until the started thread has prepared its Looper, so start must be
        // called first.
        looper = thread.getLooper();
        handler = new Handler(looper, this);
    }

    /**
     * 初始化
     *
     * @param name
     *            线程名
     * @param callback
     *            消息处理回调类
     */
    protected void initThread(String name, Handler.Callback callback) {
        thread = new HandlerThread(name);
        thread.start();
        looper = thread.getLooper();

        handler = new Handler(looper, callback);
    }

    /**
     * 消息处理
     * @param commandString 命令字符串
     * @param parameters 参数
     * @return 是否成功
     */
    protected boolean handleCommand(String commandString, Bundle parameters) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler$Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks the message as not handled by this callback.
        return false;
    }

}
