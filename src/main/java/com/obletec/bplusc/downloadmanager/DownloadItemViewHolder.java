package com.obletec.bplusc.downloadmanager;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingImageView;

/**
 * Title: 列表显示项
 */

public class DownloadItemViewHolder {

    // 下载项封面
    MaskingImageView cover;

    // 下载项标题
    TextView title;

    // 按钮
    TextView button;

    // 进度条
    ProgressBar progressBar;

    // 下载信息
    TextView info;
}
