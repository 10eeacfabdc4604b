/*
 * Select-all button click handler: marks every shelf task selected through the shared controller,
 * then redraws the grid and resets the buttons.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 全选按钮点击事件处理
 */
class SelectAllClickListener implements View.OnClickListener
{
    final ShelfViewController bottomBar;

    SelectAllClickListener(ShelfViewController bottomBar)
    {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v)
    {
        this.bottomBar.selectAll();
    }
}
