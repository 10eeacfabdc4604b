package com.obletec.bplusc.downloadmanager;

/**
 * 下载管理页按钮操作视图切换表
 */
enum ViewMode {

    /** 下载中状态 */
    START_VIEW,

    /** 已经完成状态 */
    COMPLETED_VIEW;
}
