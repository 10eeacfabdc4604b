/*
 * Polls a ModelessDialogHolder's timeout counter about every 900 ms. Once the counter reaches 100
 * (about 90 seconds), it shows a timeout toast and dismisses the dialog. showSafely starts the
 * loop, and dismissSafely stops it and resets the count.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DialogTimeoutHandler  extends Handler {
    final ModelessDialogHolder holder;

    DialogTimeoutHandler(ModelessDialogHolder holder)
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
