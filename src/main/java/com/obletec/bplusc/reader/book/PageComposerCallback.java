package com.obletec.bplusc.reader.book;

/**
 * 页面处理回调接口
 */

public interface PageComposerCallback {
}
