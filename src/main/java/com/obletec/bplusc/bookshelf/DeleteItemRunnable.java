/*
 * Confirm action of the single-item delete dialog, holding the task and the dialog's file
 * checkbox. When run, it prepares the controller's handler and progress dialog, then starts
 * DeleteItemWorker on a new thread.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

import com.obletec.bplusc.database.entity.DownloadTask;

/**
 * 删除书籍任务
 */
class DeleteItemRunnable implements Runnable
{

    final ShelfViewController bottomBar;

    final DownloadTask item;

    final CheckBox checkBox;

    DeleteItemRunnable(ShelfViewController bottomBar, DownloadTask item,
                       CheckBox delDLLocalFile)
    {
        this.bottomBar = bottomBar;
        this.item = item;
        this.checkBox = delDLLocalFile;
    }

    @Override
    public void run()
    {
        // Must come before the thread starts, because the worker posts through the controller's
        // handler field.
        this.bottomBar.initHandler();
        this.bottomBar.progressDialog = new ImportProgressDialog(this.bottomBar.context);
        this.bottomBar.progressDialog.showMessage(5);
        new Thread(new DeleteItemWorker(this)).start();
    }

}
