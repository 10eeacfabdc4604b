/*
 * Drives the media controller through this handler's message queue. Message 1 hides the
 * controller. Message 2 refreshes its progress bar and reposts itself every 500 ms.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;

class MediaControlHandler extends Handler {

    final CMMediaController controller;

    MediaControlHandler(CMMediaController mediaController) {
        controller = mediaController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            controller.hide();
            break;
        }
        case 2: {
            // 刷新进度条进度
            controller.refreshProgress();

            // 如果没在拖动进度条且控制器处于显示状态，则隔一段时间之后更新进度条
            if (!controller.seeking && controller.showing) {
                msg = obtainMessage(2);
                // 每0.5秒更新一次进度条
                sendMessageDelayed(msg, 500);
            }
            break;
        }

        default: {
            break;
        }
        }// switch end
    }

}
