/*
 * Confirm action of the multi-item delete dialog. It first creates the controller's completion
 * handler and progress dialog, then runs DeleteAllWorker on a new thread, passing the checkbox
 * that decides whether files are deleted too.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

class DeleteAllRunnable implements Runnable
{

    final ShelfViewController bottomBar;

    final CheckBox map;

    DeleteAllRunnable(ShelfViewController bottomBar, CheckBox map)
    {
        this.bottomBar = bottomBar;
        this.map = map;
    }

    @Override
    public void run()
    {
        this.bottomBar.initHandler();
        this.bottomBar.progressDialog = new ImportProgressDialog(this.bottomBar.context);
        this.bottomBar.progressDialog.showMessage(5);
        new Thread(new DeleteAllWorker(this)).start();
    }
}
