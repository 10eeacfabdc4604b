package com.obletec.bplusc.reader.localbook;

/**
 * Receives the codes sent by ChapterParseHandler, which never sends 2.
 */
public interface ProgressListener {
    /**
     *
     * @param type  0:正在加载   1:开始解析加载章节   3：正在解析, 4::解析完成 -1:异常
     */
    void onProgress(int type);
}
