/*
 * Dismisses the dialog, opens the PluginManagement screen and finishes the playback manager.
 * Backing out of plugin management therefore does not return to this activity.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginManagement;

/**
 * 播放控件管理点击事件监听器
 */
class PluginManageClickListener implements View.OnClickListener {

    final PlayManagerActivity activity;
    final ReaderAlertDialog dialog;

    PluginManageClickListener(PlayManagerActivity playActivity, ReaderAlertDialog alertDialog) {
        activity = playActivity;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {
        // 跳转到播放控件管理界面
        dialog.dismiss();
        Intent i = new Intent(activity, PluginManagement.class);
        activity.startActivity(i);
        activity.finish();
    }

}
