/*
 * Posts a message whose obj is the string "changeimageview" to the handler held in the
 * AdvertisingBlock's scrollRunnable field. That handler receives it on its own thread.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Message;

/**
 * 发送切换图片的消息.
 */

public class ImageChangeRunnable implements Runnable {

    final AdvertisingBlock host;

    public ImageChangeRunnable(AdvertisingBlock host) {
        this.host = host;
    }

    @Override
    public void run() {
        Message msg = this.host.scrollRunnable.obtainMessage();
        msg.obj = "changeimageview";
        msg.sendToTarget();
    }
}
