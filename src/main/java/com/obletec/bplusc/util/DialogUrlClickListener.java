/*
 * On click, dismisses the ReaderAlertDialog and then passes the stored context and URL to
 * AppHelper.playStreamUrl; the URL is fixed at construction.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * <p>Description: 播放地址处理</p>
 */
final class DialogUrlClickListener implements View.OnClickListener {
    
    final ReaderAlertDialog dialog;

    final Context context;

    final String url;
    
    DialogUrlClickListener(ReaderAlertDialog dialog, Context context, String playUrl) {
        this.dialog = dialog;
        this.context = context;
        this.url = playUrl;
    }
    
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppHelper.playStreamUrl(context, url);
    }

}
