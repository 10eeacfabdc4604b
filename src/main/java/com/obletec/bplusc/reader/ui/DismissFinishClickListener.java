/*
 * Closes the dialog and then finishes the playback manager activity, so the user leaves the screen
 * that showed the dialog as well as the dialog.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 关闭对话框，并且结束页面的事件监听器
 */
class DismissFinishClickListener implements View.OnClickListener {

    final PlayManagerActivity activity;
    final ReaderAlertDialog dialog;

    DismissFinishClickListener(PlayManagerActivity playActivity, ReaderAlertDialog alertDialog) {
        activity = playActivity;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {
        //关闭对话框
        dialog.dismiss();
        //结束自身的界面
        activity.finish();
    }

}
