/*
 * Click listener that dismisses a ReaderAlertDialog and then calls AppHelper.restartApp, so any
 * press on its view ends in an app restart.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.AppHelper;

final class DismissClickListener implements View.OnClickListener
{
    final ReaderAlertDialog dialog;

    DismissClickListener(ReaderAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The dismiss comes before the restart call.
        dialog.dismiss();
        // 重启应用
        AppHelper.restartApp();
    }
}
