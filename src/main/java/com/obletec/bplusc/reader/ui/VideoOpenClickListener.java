/*
 * Hands the playback manager's video to another app through an ACTION_VIEW intent. The playback
 * manager then finishes whether or not an app could be started.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * 使用其他程序打开视频文件点击监听器
 */
class VideoOpenClickListener implements View.OnClickListener {

    final PlayManagerActivity activity;
    final ReaderAlertDialog dialog;

    VideoOpenClickListener(PlayManagerActivity playActivity, ReaderAlertDialog alertDialog) {
        activity = playActivity;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {
        // 采用其他程序播放视频
        dialog.dismiss();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (activity.videoUrl != null && activity.videoUrl.toLowerCase().startsWith("http")) {
            // 名称带Http的，代表是在线视频，需要另外再处理下
            intent.setDataAndType(Uri.parse(activity.videoUrl),"video/*");
        } else {
            intent.setData(Uri.parse(activity.videoUrl));
        }

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.debug(PlayManagerActivity.TAG, "exception:"+e.toString());
            e.printStackTrace();
        }
        activity.finish();
    }

}
