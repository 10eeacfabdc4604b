/*
 * Receives a display's content events: a newly chosen share type, or a reset.
 */
package com.obletec.bplusc.reader.book;

public interface ContentDisplayCallback {

    /**
     * 内容变化
     */
    void onContentChanged(ShareType content);
    /**
     * 内容重置
     */
    void onContentReset();

}
