/*
 * Runs on the looper of the thread that created it and closes a delete. It reloads the shelf,
 * hides the bottom bar and dismisses the progress dialog, then nulls both shared fields so the
 * next delete builds fresh ones.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 删除完成后更新界面
 */
class DeleteProgressHandler extends Handler
{
    final ShelfViewController bottomBar;

    DeleteProgressHandler(ShelfViewController bottomBar)
    {
        this.bottomBar = bottomBar;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // msg.what is not read, so any message ends the delete.
        this.bottomBar.localBookShelf.reset();
        this.bottomBar.bottomLayout.setVisibility(View.GONE);
        this.bottomBar.progressDialog.dismiss();
        this.bottomBar.progressDialog = null;
        this.bottomBar.handler = null;
    }

}
