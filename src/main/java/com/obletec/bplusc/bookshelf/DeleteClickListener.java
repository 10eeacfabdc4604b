/*
 * Delete-button click handler that opens the shared controller's confirmation dialog for all
 * currently selected shelf tasks.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 删除按钮点击事件处理
 */
class DeleteClickListener implements View.OnClickListener
{
    final ShelfViewController bottomBar;

    DeleteClickListener(ShelfViewController bottomBar)
    {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v)
    {
        this.bottomBar.showDeleteDialog();
    }

}
