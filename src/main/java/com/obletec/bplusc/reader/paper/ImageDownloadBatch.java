/*
 * Holds one page's id, base path and image URL list, and hands each URL in turn to the
 * PaperImageProcessor for download on the calling thread. setParams must run before downloadAll,
 * because with no list set downloadAll returns without doing anything.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * 图片下载类
 * */
final class ImageDownloadBatch {

    private String basePath;

    private String pageId;

    ArrayList urls;
    
    final PaperImageProcessor processor;

    ImageDownloadBatch(PaperImageProcessor downloadHandler) {
        processor = downloadHandler;
    }

    /** 下载图片 **/
    public void downloadAll() {
        if (urls == null) {
            return;
        }
        // The raw list is cast to a list of strings, so each element must be a String.
        for (String url : (ArrayList<String>) urls) {
            processor.downloadImage(pageId, basePath , url);
        }
    }

    /**
     * 设置相关参数
     * @param pageId 页面索引
     * @param basePath 页面基地址
     * @param urls 图片地址集合
     */
    public void setParams(String pageId, String basePath, ArrayList urls) {
        this.basePath = basePath;
        this.pageId = pageId;
        this.urls = urls;
    }
}
