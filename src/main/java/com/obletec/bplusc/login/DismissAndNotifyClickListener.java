/*
 * Click listener that closes a ReaderAlertDialog and then, when a Handler was supplied, sends it
 * an empty message with what 1.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

final class DismissAndNotifyClickListener implements View.OnClickListener
{
    final ReaderAlertDialog dialog;
    final Handler handler;

    DismissAndNotifyClickListener(ReaderAlertDialog dialog, Handler handler)
    {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The handler is optional. When it is null, a click only dismisses the dialog.
        if (handler != null)
        {
            handler.sendEmptyMessage(1);
        }
    }
}
