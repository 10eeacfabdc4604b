/*
 * Drives a ModelessDialogHolder's timeout. Each message increments timeoutCount and reposts itself
 * 900 ms later. At 100 ticks, about 90 seconds, it shows the wait-for-read timeout toast and calls
 * dismissSafely, which resets the count.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ModelessDialogTimeoutHandler   extends Handler{
    final ModelessDialogHolder holder;

    ModelessDialogTimeoutHandler(ModelessDialogHolder holder)
    {
        super();
        this.holder = holder;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (holder.timeoutCount >= 100)
        {
            String message = holder.context.getString(com.renvilia.reader.qljx.R.string.wait_for_read_timeout);
            Toast.makeText(holder.context, message, Toast.LENGTH_SHORT).show();
            holder.dismissSafely();
        } else
        {
            holder.timeoutCount++;
            sendEmptyMessageDelayed(0, 900L);
        }
    }
}
