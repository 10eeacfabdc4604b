/*
 * Holds direct references to one row's child views. createItemView fills it and stores it as the
 * row's tag, and bindView reads it back to update a recycled row without searching its children.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViewHolder {
    
    /** 名称View */
    TextView titleView;
    /** 书签View */
    TextView bookmarkView;
    /** 状态View */
    TextView statusView;
    /** 容器View */
    LinearLayout actionArea;
    /** 进度条View */
    ProgressBar progressBar;
    /** 大小进度View */
    TextView sizeView;
    /** 书签容器 */
    RelativeLayout bookmarkContainer;

}
