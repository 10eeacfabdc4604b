/*
 * On click, dismisses the ReaderAlertDialog and then hands the stored context and HashMap to
 * AppHelper.startVideoIntent; all three are fixed at construction.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

import java.util.HashMap;

/**
 * 点击对话框处理
 */
final class DialogActionClickListener implements View.OnClickListener {
    final ReaderAlertDialog dialog;

    final Context context;

    final HashMap data;

    DialogActionClickListener(ReaderAlertDialog dialog, Context context, HashMap dataHashMap) {
        this.dialog = dialog;
        this.context = context;
        this.data = dataHashMap;
    }

    @Override
    public void onClick(View view) {
        // Dismissing comes first, so the dialog is closed before the video start is attempted.
        dialog.dismiss();
        AppHelper.startVideoIntent(context, data);
    }
}
