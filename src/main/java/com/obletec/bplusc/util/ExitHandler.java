/*
 * Handler that only logs a fixed info line for every message, whatever its content; the line
 * appears only when Logger debugging is on.
 */
package com.obletec.bplusc.util;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Description: 退出处理</p>
 */
final class ExitHandler extends Handler {
    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.info("zzh", "ObleTec killed");
    }

}
