package com.obletec.bplusc.reader.recentlyread;

/**
 * 通知类型
 *
 */
public enum NotificationType {
    /**
     * 下载类型
     */
    NOTIFICATION_DOWNLOAD,
    /**
     * 我的空间消息通知
     */
    NOTIFICATION_MYSPACEMESSAGE,
    /**
     * 我的空间预约通知
     */
    NOTIFICATION_MYSPACERESERVE,
    /**
     * 插件通知
     */
    NOTIFICATION_DOWNLOAD_PLUGIN
}
