package com.obletec.bplusc.bookshelf;

import java.io.File;

/**
 * 对本地文件的各种处理，供Adapter中的view回调使用
 */

public interface FileOperationCallback
{
    /**
     * 启动导入，传入真实路径
     */
    void startImport(File key);

    /**
     * 判断文件是否已经被导入，传入存储的路径
     */
    boolean isFileImported(String path);

    /**
     * 启动删除，传入真实路径
     */
    void startRemove(File key);
}
